/*
 * Turns the ReportMenuBuilder tree into a JavaFX reports menu and switches its items on the
 * coordinator's callbacks. buildMenu recurses through the tree, making a MenuItem for each node
 * with data and a submenu for each node without, and it records every leaf in items. setAllEnabled
 * acts on that list, and setSortOrder shows or hides top-level entries by title.
 */
package seo.spider.ui.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import seo.spider.ui.ActivityState;
import seo.spider.ui.FileExportDialogHandler;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.TableActions;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;

public class ReportsMenu implements TableActions {

    /**
     * This list holds leaf items only, including those inside submenus. The submenus themselves
     * are not in it, so enabling and disabling never touches them.
     */
    private final List<MenuItem> items = new ArrayList<>();
    private final Menu menu;

    public ReportsMenu(FileExportDialogHandler listener, ModeMenu modeMenu) {
        Supplier<SpiderMode> modeSupplier = () -> modeMenu.getCurrentMode();
        MenuNode<MenuEntry> data = new ReportMenuBuilder(listener, modeSupplier).build();
        menu = buildMenu(data);
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public void setActivity(SpiderActivity activity) {
        // Any activity change disables every report, and only showTree enables them again.
        setAllEnabled(false);
    }

    @Override
    public void showTree() {
        setAllEnabled(true);
    }

    @Override
    public void showList() {
        setAllEnabled(false);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setSortOrder(ActivityState s) {
        // Each flag from s shows or hides one top-level entry. The pagination and hreflang entries
        // are submenus, so hiding one hides its whole group.
        setItemVisible(UiStrings.menuReportsCrawlOverview(), s.c());
        setItemVisible(UiStrings.menuReportsRedirectAndCanonicalChains(), s.d());
        setItemVisible(UiStrings.menuReportsNonIndexableCanonicals(), s.e());
        setItemVisible(UiStrings.menuReportsPagination(), s.g());
        setItemVisible(UiStrings.menuReportsHreflang(), s.f());
        setItemVisible(UiStrings.menuReportsInsecureContent(), s.h());
        setItemVisible(UiStrings.menuReportsOrphanPages(), s.i());
    }

    private Menu buildMenu(MenuNode<MenuEntry> data) {
        Menu menu = new Menu(data.getTitle());
        for (MenuNode<MenuEntry> child : data.getChildren()) {
            if (child.getData().isPresent()) {
                MenuItem item = new MenuItem(child.getTitle());
                // The node's action is looked up when the item is clicked and then deferred with
                // Platform.runLater.
                item.setOnAction(evt -> Platform.runLater(child.getData().get().getAction()));
                menu.getItems().add(item);
                items.add(item);
            } else {
                menu.getItems().add(buildMenu(child));
            }
        }
        return menu;
    }

    private void setItemVisible(String title, boolean visible) {
        findItem(title).setVisible(visible);
    }

    private MenuItem findItem(String title) {
        // The search covers only the menu's direct items, matching by exact text, and returns null
        // when none matches.
        return menu.getItems().stream().filter(item -> item.getText().equals(title)).findFirst().orElse(null);
    }

    private void setAllEnabled(boolean enabled) {
        for (MenuItem item : items) {
            item.setDisable(!enabled);
        }
    }

}
