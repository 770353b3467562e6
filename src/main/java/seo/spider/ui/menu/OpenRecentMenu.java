/*
 * Mirrors the recent-files history from UiPreferences as an open-recent submenu. Each entry
 * reopens its crawl file through FileMenu.openCrawlFile, and the clear item empties the history.
 * The items reflect the history only as of the last rebuild, so rebuild must be called again after
 * the list changes.
 */
package seo.spider.ui.menu;

import java.io.File;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import seo.spider.ui.UiPreferences;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.string.SfStringUtils;

public class OpenRecentMenu {

    private UiPreferences history;
    private FileMenu fileLoader;
    private Menu menu;

    public OpenRecentMenu(UiPreferences history, FileMenu fileLoader) {
        this.history = history;
        this.fileLoader = fileLoader;
        menu = new Menu(UiStrings.menuFileOpenRecent());
        rebuild();
    }

    public void setEnabled(boolean enabled) {
        // This disables the whole submenu, entries and clear item alike, and leaves the history
        // untouched.
        menu.setDisable(!enabled);
    }

    /**
     * Fill the menu with entries corresponding to the recent files stored in the preferences.
     */
    public void rebuild() {
        MenuUtils.clearMenu(menu);

        List<String> fileList = history.getRecentFiles();
        for (String file : fileList) {
            MenuItem fileEntry = new MenuItem(SfStringUtils.middleTruncate(file, 100));
            // Opening is deferred with Platform.runLater so it runs after the menu event
            // completes. The closure keeps the full path, so an entry whose label was cut to 100
            // characters still opens the right file.
            fileEntry.setOnAction((event) -> Platform.runLater(() -> openFile(file)));
            menu.getItems().add(fileEntry);
        }

        if (!fileList.isEmpty()) {
            menu.getItems().add(new SeparatorMenuItem());
        }

        MenuItem clear = new MenuItem(UiStrings.menuFileOpenRecentClear());
        clear.setDisable(fileList.isEmpty());
        clear.setOnAction((event) -> Platform.runLater(this::clearHistory));
        menu.getItems().add(clear);
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * Clear the file history and rebuild the menu.
     */
    private void clearHistory() {
        // The history is cleared before rebuild, so rebuild reads an empty list and leaves only
        // the disabled clear item.
        history.clearRecentFiles();
        rebuild();
    }

    private void openFile(String file) {
        UserEventLogger.logUserClick("File->Open Recent->" + file);
        fileLoader.openCrawlFile(new File(file));
    }

}
