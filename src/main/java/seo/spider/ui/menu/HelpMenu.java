/*
 * Builds the Help menu: three items open help pages in the browser, one runs an update check, a
 * check item stores the automatic update setting, and two show the debug and about dialogs. The
 * update settings and the network debug flag both wrap the same persistent config, which the menu
 * reads and writes through them. Items made by addMenuItem run on a later FX pulse, while the
 * check item acts within the click.
 */
package seo.spider.ui.menu;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.stage.Window;

import org.apache.logging.log4j.Level;

import seo.spider.config.NetworkDebugConfig;
import seo.spider.config.PersistentConfig;
import seo.spider.updatecheck.UpdateCheckerSettings;
import seo.spider.urls.HelpUrls;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.DebugGroup;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.AboutDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.DebugDialog;
import uk.co.mivotor.utils.updatechecker.JavaFxUpdateCheckerUI;
import uk.co.mivotor.utils.updatechecker.UpdateChecker;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Help menu: the help pages, update checks, the debug dialog and the about dialog.
 */
public class HelpMenu {

    private final Menu helpMenu;
    private final Window window;
    private final SystemInfo systemInfo;
    /**
     * Used only to build the update check URL.
     */
    private final boolean isSpiderLicensed;
    private final UpdateCheckerSettings updateCheckerSettings;
    private final NetworkDebugConfig networkDebugConfig;

    public HelpMenu(Window window, PersistentConfig persistentConfig, SystemInfo systemInfo, boolean isSpiderLicensed) {
        this.window = window;
        this.systemInfo = systemInfo;
        this.isSpiderLicensed = isSpiderLicensed;
        // Both wrappers share persistentConfig, so changes made from this menu are kept there.
        this.updateCheckerSettings = new UpdateCheckerSettings(persistentConfig);
        this.networkDebugConfig = new NetworkDebugConfig(persistentConfig);

        helpMenu = new Menu(UiStrings.menuHelpTitle());
        helpMenu.setId("help_menu");
        addMenuItem(UiStrings.menuHelpUserGuide(), e -> BrowserOpener.open(HelpUrls.getUserGuideUrl()));
        addMenuItem(UiStrings.menuHelpFaq(), e -> BrowserOpener.open(HelpUrls.getFaqUrl()));
        addMenuItem(UiStrings.menuHelpSupport(), e -> BrowserOpener.open(HelpUrls.getSupportUrl()));
        helpMenu.getItems().add(new SeparatorMenuItem());
        addMenuItem(UiStrings.menuHelpCheckForUpdates(), e -> checkForUpdates());
        // Built without addMenuItem, so it gets no id here and its action is not deferred.
        CheckMenuItem autoCheck = new CheckMenuItem(UiStrings.menuHelpAutoCheckForUpdates());
        // The tick starts from the stored setting.
        autoCheck.setSelected(updateCheckerSettings.autoCheckForUpdatesEnabled());
        // isSelected is read after the click has toggled the item, so the stored value matches the
        // tick.
        autoCheck.setOnAction(e -> updateCheckerSettings.setAutoCheckForUpdatesEnabled(autoCheck.isSelected()));
        helpMenu.getItems().add(autoCheck);
        helpMenu.getItems().add(new SeparatorMenuItem());
        addMenuItem(UiStrings.menuHelpDebug(), e -> showDebug());
        addMenuItem(UiStrings.menuHelpAbout(), e -> showAbout());
    }

    public Menu getHelpMenu() {
        return helpMenu;
    }

    public void showAbout() {
        UserEventLogger.logUserClick("Help->About");
        new AboutDialog(window, systemInfo).show();
    }

    private void checkForUpdates() {
        UserEventLogger.logUserClick("Help->Check For Updates");
        // A new checker is made for each click; the check URL is built from the major and minor
        // version and the licence flag, and results are shown through a UI owned by the window.
        new UpdateChecker(systemInfo, updateCheckerSettings, HelpUrls.getLatestVersionUrl(),
                HelpUrls.getCheckUpdatesUrl(systemInfo.getApplicationMajorMinorVersion(), isSpiderLicensed))
                .check(new JavaFxUpdateCheckerUI(window));
    }

    /**
     * The network group sets the saved network debug flag, which the crawler reads at start up.
     */
    private void showDebug() {
        UserEventLogger.logUserClick("Help->Debug");
        // The setter stores true only for DEBUG and false for any other level, and the getter maps
        // back to DEBUG or INFO, so the dialog only sees the two levels offered.
        DebugGroup network = new DebugGroup("Network",
                level -> networkDebugConfig.setDebugEnabled(level == Level.DEBUG),
                () -> networkDebugConfig.isDebugEnabled() ? Level.DEBUG : Level.INFO,
                Arrays.asList(Level.INFO, Level.DEBUG));
        // Only the network group is offered in the dialog.
        new DebugDialog(window, systemInfo, "spider_logs", Collections.singletonList(network),
                HelpUrls.getPrivacyUrl()).show();
    }

    private void addMenuItem(String title, Consumer<ActionEvent> action) {
        MenuItem item = new MenuItem(title);
        item.setId(JavaFxIds.fromUserFacingString(title));
        // The action runs on a later FX pulse, as in the File menu.
        item.setOnAction(event -> Platform.runLater(() -> action.accept(event)));
        helpMenu.getItems().add(item);
    }
}
