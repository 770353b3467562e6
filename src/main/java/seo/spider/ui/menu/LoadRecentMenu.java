/*
 * Builds the submenu from the recent configuration paths in UiPreferences. Choosing an entry hands
 * a File for that path to FileMenu.loadConfigFile, and Clear empties the stored list and rebuilds.
 * The entries reflect the history only as of the last rebuild.
 */
package seo.spider.ui.menu;

import java.io.File;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import seo.spider.ui.UiPreferences;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.string.SfStringUtils;

/**
 * 'Load Recent' menu to allow user to load a recently used configuration file.
 *
 */
public class LoadRecentMenu {

    private final Menu menu = new Menu("Load Recent");
    private final FileMenu configLoader;
    private final UiPreferences history;

    public LoadRecentMenu(FileMenu configLoader, UiPreferences history) {
        this.configLoader = configLoader;
        this.history = history;
        rebuild();
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * Fill the menu with entries corresponding to the recent files stored in the preferences.
     */
    public void rebuild() {
        MenuUtils.clearMenu(menu);

        List<String> configs = history.getRecentConfigs();
        for (String config : configs) {
            MenuItem configEntry = new MenuItem(SfStringUtils.middleTruncate(config, 100));
            // The action is deferred with Platform.runLater so the load starts after the menu
            // event has been handled. The closure keeps the full path, not the truncated label.
            configEntry.setOnAction((event) -> Platform.runLater(() -> loadConfig(config)));
            menu.getItems().add(configEntry);
        }

        // The separator appears only when at least one entry exists, so an empty history shows
        // just the disabled Clear item.
        if (!configs.isEmpty()) {
            menu.getItems().add(new SeparatorMenuItem());
        }

        MenuItem clear = new MenuItem("Clear");
        clear.setDisable(configs.isEmpty());
        clear.setOnAction((event) -> Platform.runLater(this::clearHistory));
        menu.getItems().add(clear);
    }

    private void clearHistory() {
        history.clearRecentConfigs();
        rebuild();
    }

    private void loadConfig(String config) {
        UserEventLogger.logUserClick("File->Configuration->Load Recent->" + config);
        configLoader.loadConfigFile(new File(config));
    }

}
