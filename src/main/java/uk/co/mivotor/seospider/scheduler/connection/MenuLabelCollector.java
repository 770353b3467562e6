/*
 * Flattens report menus into colon-joined label strings. getEntryLabels pairs each overview tab's
 * name with each of its names. The other two methods build a menu tree and walk it recursively,
 * turning each node that carries an entry into its chain of titles below the top of the tree.
 */
package uk.co.mivotor.seospider.scheduler.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import seo.spider.seoelements.OverviewTab;
import seo.spider.ui.menu.BulkExportTreeBuilder;
import seo.spider.ui.menu.MenuEntry;
import seo.spider.ui.menu.ReportMenuBuilder;

import uk.co.mivotor.utils.ui.menustructure.MenuNode;

public class MenuLabelCollector {
    private final List<OverviewTab> tasks;
    private final BulkExportTreeBuilder menu;
    private final ReportMenuBuilder contextMenu;

    public MenuLabelCollector(List<OverviewTab> tasks, BulkExportTreeBuilder menu, ReportMenuBuilder contextMenu) {
        this.tasks = tasks;
        this.menu = menu;
        this.contextMenu = contextMenu;
    }

    public List<String> getEntryLabels() {
        List<String> list = new ArrayList<>();

        for (OverviewTab task : tasks) {
            for (String name : task.getNames()) {
                // For example, tab "Internal" with name "All" gives "Internal:All".
                list.add(task.getTabName() + ":" + name);
            }
        }
        return list;
    }

    public List<String> getContextMenuLabels() {
        return collectLabels(contextMenu.build());
    }

    public List<String> getMenuLabels() {
        return collectLabels(menu.buildTree());
    }

    /**
     * Depth-first in child order; nodes with data are treated as leaves and not descended into,
     * while nodes without data are searched recursively.
     */
    private List<String> collectLabels(MenuNode<MenuEntry> root) {
        List<String> result = new ArrayList<>();

        for (MenuNode<MenuEntry> child : root.getChildren()) {
            if (child.getData().isPresent()) {
                LinkedList<String> titles = new LinkedList<>();
                // Titles are gathered from the leaf up to the top of the whole tree, then
                // reversed. For example, Root > Bulk > Links gives [Links, Bulk, Root], then
                // [Root, Bulk, Links], then "Bulk:Links".
                titles.add(child.getTitle());

                MenuNode<MenuEntry> parent = child.getParent();
                while (parent != null) {
                    titles.add(parent.getTitle());
                    parent = parent.getParent();
                }
                Collections.reverse(titles);
                // drop the root title
                titles.removeFirst();

                result.add(StringUtils.join(titles, ':'));
            } else {
                result.addAll(collectLabels(child));
            }

        }
        return result;
    }
}
