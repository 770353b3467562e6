/*
 * Turns the node tree from BulkExportTreeBuilder into a JavaFX Menu, recursively: a child node
 * that carries data becomes a clickable item, and one without data becomes a nested submenu. Every
 * clickable item at any depth is also kept in menuItems, so the TableActions callbacks can toggle
 * them together. setActivity and showList disable them all, showTree enables them, and
 * setSortOrder shows or hides the whole menu; submenus themselves are never disabled.
 */
package seo.spider.ui.menu;

import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.ActivityState;
import seo.spider.ui.FileExportDialogHandler;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.TableActions;

import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;

public class BulkExportMenu implements TableActions {
    private final FileExportDialogHandler ui;
    /**
     * Filled by buildMenu with every leaf item across all nesting levels; submenus are not
     * included.
     */
    private final List<MenuItem> menuItems;

    private Menu menu;

    public BulkExportMenu(FileExportDialogHandler ui, SpiderConfig config) {
        this.ui = ui;
        // Has to exist before buildMenu runs on the next line, because buildMenu appends each leaf
        // to it.
        menuItems = new LinkedList<>();
        menu = buildMenu(new BulkExportTreeBuilder(ui, config).buildTree());
        // Replaces the id that buildMenu derived from the root title.
        menu.setId("bulk_export_menu");
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public void setActivity(SpiderActivity spiderActivity) {
        setItemsEnabled(false);
    }

    @Override
    public void showTree() {
        setItemsEnabled(true);
    }

    @Override
    public void showList() {
        setItemsEnabled(false);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setSortOrder(ActivityState state) {
        menu.setVisible(state.isBulkExportVisible());
    }

    private Menu buildMenu(MenuNode<MenuEntry> menuNode) {
        Menu menu = new Menu(menuNode.getTitle());
        menu.setId(JavaFxIds.fromUserFacingString(menuNode.getTitle()));

        for (MenuNode<MenuEntry> internalNode : menuNode.getChildren()) {
            if (internalNode.getData().isPresent()) {
                MenuItem menuItem = new MenuItem(internalNode.getTitle());
                menuItem.setId(JavaFxIds.fromUserFacingString(internalNode.getTitle()));
                // The export action is queued with Platform.runLater, so it runs on the FX thread
                // after the menu's action event has been handled.
                menuItem.setOnAction(event -> Platform.runLater(internalNode.getData().get().getAction()));
                menu.getItems().add(menuItem);
                menuItems.add(menuItem);
            } else {
                // A child without data is treated as a submenu even when it has no children, in
                // which case it shows as an empty submenu.
                menu.getItems().add(buildMenu(internalNode));
            }
        }
        return menu;
    }

    /**
     * True enables every leaf item and false disables them.
     */
    private void setItemsEnabled(boolean isEnabled) {
        for (MenuItem menuItem : menuItems) {
            menuItem.setDisable(!isEnabled);
        }
    }

}
