package seo.spider.ui.menu;

import javafx.scene.control.Menu;

/**
 * Helpers shared by the menus that rebuild their own items.
 */
public class MenuUtils {

    private MenuUtils() {
    }

    /**
     * Removes every item, so the menu can be rebuilt from scratch.
     */
    public static void clearMenu(Menu menu) {
        menu.getItems().clear();
    }
}
