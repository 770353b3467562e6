/*
 * Runs menu actions chosen on the command line. A value such as 'a:b:c' is split on colons, and
 * each part selects a child node, starting from the root menu.
 */
package uk.co.mivotor.seospider.cli.handlers;

import java.util.Optional;

import seo.spider.ui.menu.MenuEntry;

import uk.co.mivotor.seospider.cli.SpiderCli;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;

abstract class MenuHandler extends ValueHandler {
    private final MenuNode<MenuEntry> menu;

    MenuHandler(SpiderCli cli, MenuNode<MenuEntry> menu) {
        super(cli);
        this.menu = menu;
    }

    @Override
    String checkValue(String value) {
        String[] parts = value.split(":");

        MenuNode<MenuEntry> current = menu;
        String problem = "Unknown export: " + value;
        for (String part : parts) {
            current = current.get(part);
            if (current == null)
                return problem;
        }
        // A path that ends on a node without data is rejected just like an unknown path; otherwise
        // the file named after the entry title plus the format is checked.
        if (!current.getData().isPresent())
            return problem;
        else
            return existingFileProblem(current.getData().get().getTitle() + "." + format);
    }

    @Override
    void applyValue(String value) {
        String[] parts = value.split(":");
        MenuNode<MenuEntry> current = menu;
        for (String part : parts) {
            current = current.get(part);
        }
        Optional<MenuEntry> m1 = current.getData();
        m1.ifPresent(s -> s.getAction().run());
    }
}
