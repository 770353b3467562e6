/*
 * Builds the File menu and sends its items to the crawl loader, the config file handler, the
 * scheduler dialog and the exit action. Every item made by addMenuItem runs its action on a later
 * FX pulse. Opening and saving crawls and scheduling first call checkLicensed, which shows a
 * message and returns false when there is no licence. The preferences object supplies and stores
 * the last crawl and config folders and the recent lists. The constructor registers this menu as
 * its listener, so onUpdate rebuilds the three recent submenus.
 */
package seo.spider.ui.menu;

import java.io.File;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.ConfigFileHandler;
import seo.spider.ui.MainController;
import seo.spider.ui.SpiderActions;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.UiPreferences;
import seo.spider.ui.UpdateListener;
import seo.spider.ui.filters.FileFilters;

import uk.co.mivotor.seospider.scheduler.connection.MenuLabelCollector;
import uk.co.mivotor.seospider.scheduler.connection.SchedulerDialog;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

/**
 * File menu: opening and saving crawls, the recent crawl, file and configuration lists, the
 * configuration files, scheduling and exit. Opening, saving and scheduling need a licence; without
 * one they say so.
 */
public class FileMenu implements UpdateListener {

    private static final Logger logger = LogManager.getLogger(FileMenu.class);

    private final Menu fileMenu;
    private final UiPreferences history;
    private final Window window;
    /**
     * Fixed for the life of this menu; checkLicensed reads it on each gated action.
     */
    private final boolean isSpiderLicensed;
    private final MainController crawlLoader;
    private final SpiderConfig spiderConfig;
    private final MenuLabelCollector menuLabelCollector;
    private final ConfigFileHandler configFileHandler;
    private final OpenRecentMenu openRecentMenu;
    private final CrawlRecentMenu crawlRecentMenu;
    private final LoadRecentMenu loadRecentMenu;

    public FileMenu(UiPreferences history, Window window, boolean isSpiderLicensed, MainController crawlLoader,
                    UIStateCoordinator coordinator, SpiderActions spiderActions, SpiderConfig spiderConfig,
                    MenuLabelCollector menuLabelCollector) {
        this.history = history;
        this.window = window;
        this.isSpiderLicensed = isSpiderLicensed;
        this.crawlLoader = crawlLoader;
        this.spiderConfig = spiderConfig;
        this.menuLabelCollector = menuLabelCollector;
        this.configFileHandler = new ConfigFileHandler(window);

        fileMenu = new Menu(UiStrings.menuFileTitle());
        fileMenu.setId("file_menu");

        // Items appear in the order they are added, so the order of these calls sets the menu
        // layout.
        addMenuItem(fileMenu, UiStrings.menuFileOpen(), e -> chooseCrawlFile());
        // The submenu gets this menu so its entries can call back into openCrawlFile.
        openRecentMenu = new OpenRecentMenu(history, this);
        fileMenu.getItems().add(openRecentMenu.getMenu());
        addMenuItem(fileMenu, UiStrings.menuFileSave(), e -> saveCrawl());

        // Unlike the other two recent menus, this one adds its own items to the File menu through
        // addTo and talks to the crawl loader directly.
        crawlRecentMenu = new CrawlRecentMenu(history, crawlLoader);
        crawlRecentMenu.addTo(fileMenu);

        fileMenu.getItems().add(new SeparatorMenuItem());
        Menu configMenu = new Menu(UiStrings.menuFileDefaultConfig());
        configMenu.setId(JavaFxIds.fromUserFacingString(UiStrings.menuFileDefaultConfig()));
        addMenuItem(configMenu, "Load...", e -> chooseConfigFile());
        // Gets this menu so its entries go through loadConfigFile and update the config folder and
        // recent list.
        loadRecentMenu = new LoadRecentMenu(this, history);
        configMenu.getItems().add(loadRecentMenu.getMenu());
        addMenuItem(configMenu, "Save As...", e -> saveConfigFile());
        configMenu.getItems().add(new SeparatorMenuItem());
        addMenuItem(configMenu, UiStrings.menuFileDefaultConfigSaveCurrentAsDefault(),
                e -> configFileHandler.saveDefaultConfig(spiderConfig));
        addMenuItem(configMenu, UiStrings.menuFileDefaultConfigClearDefaultConfiguration(),
                e -> configFileHandler.resetDefaultConfig(spiderConfig));
        fileMenu.getItems().add(configMenu);

        addMenuItem(fileMenu, "Scheduling", e -> showScheduling());
        fileMenu.getItems().add(new SeparatorMenuItem());
        addMenuItem(fileMenu, UiStrings.menuFileExit(), e -> spiderActions.confirmExit());

        // The recent lists are rebuilt whenever the preferences add to them.
        history.setListener(this);
    }

    public Menu getFileMenu() {
        return fileMenu;
    }

    /**
     * All three lists are rebuilt on every update, whichever one changed.
     */
    @Override
    public void onUpdate() {
        openRecentMenu.rebuild();
        crawlRecentMenu.rebuild();
        loadRecentMenu.rebuild();
    }

    /**
     * Loads a saved crawl; the folder it is in is remembered for the next file dialog.
     */
    public void openCrawlFile(File file) {
        // The licence check comes before logging and before the saved folder changes, so a refused
        // call leaves the preferences untouched.
        if (!checkLicensed()) {
            return;
        }
        logger.info("Opening crawl file " + file);
        // The parent folder is stored without a trailing separator, e.g. /data/crawls/site.crawl
        // gives /data/crawls; it is stored before loadCrawl is called.
        history.setOpenSaveDir(FilenameUtils.getFullPathNoEndSeparator(file.getAbsolutePath()));
        crawlLoader.loadCrawl(file);
    }

    /**
     * Asks for a file and saves the current crawl to it.
     */
    public void saveCrawl() {
        if (!checkLicensed()) {
            return;
        }
        UserEventLogger.logUserClick("File->Save");
        // Saving starts in the same stored folder that opening uses.
        CheckedFileChooser chooser = createChooser(FileFilters.crawlDataFilter(), history.getOpenSaveDir2());
        chooser.setInitialFileName("crawl");
        File file = chooser.showSaveDialog(window);
        // A null file means no file was chosen, so nothing is saved.
        if (file != null) {
            crawlLoader.saveCrawl(file);
        }
    }

    public void loadConfigFile(File file) {
        // The folder and recent entry are recorded only when the handler reports a successful
        // load.
        if (configFileHandler.loadConfigFile(file, spiderConfig)) {
            history.setConfigOpenSaveDir(FilenameUtils.getFullPathNoEndSeparator(file.getAbsolutePath()));
            history.addRecentConfig(file.getAbsolutePath());
        }
    }

    private void chooseCrawlFile() {
        // The click is logged before the licence check, so refused attempts are logged too.
        UserEventLogger.logUserClick("File->Open");
        if (!checkLicensed()) {
            return;
        }
        File file = createChooser(FileFilters.crawlDataFilter(), history.getOpenSaveDir2()).showOpenDialog(window);
        if (file != null) {
            openCrawlFile(file);
        }
    }

    private void chooseConfigFile() {
        UserEventLogger.logUserClick("File->Configuration->Load");
        // Config files use their own stored folder, kept apart from the crawl folder.
        File file = createChooser(FileFilters.configFilter(), history.getConfigOpenSaveDir()).showOpenDialog(window);
        if (file != null) {
            loadConfigFile(file);
        }
    }

    private void saveConfigFile() {
        UserEventLogger.logUserClick("File->Configuration->Save As");
        CheckedFileChooser chooser = createChooser(FileFilters.configFilter(), history.getConfigOpenSaveDir());
        chooser.setInitialFileName("config");
        File file = chooser.showSaveDialog(window);
        if (file != null) {
            // The folder and recent entry are recorded as soon as a file is chosen, before
            // saveConfigFile runs.
            history.setConfigOpenSaveDir(FilenameUtils.getFullPathNoEndSeparator(file.getAbsolutePath()));
            history.addRecentConfig(file.getAbsolutePath());
            configFileHandler.saveConfigFile(file, spiderConfig);
        }
    }

    private void showScheduling() {
        UserEventLogger.logUserClick("File->Scheduling");
        // When there is no licence, checkLicensed has already shown the message, so nothing more
        // happens here.
        if (checkLicensed()) {
            SchedulerDialog.show(window, spiderConfig, history, menuLabelCollector);
        }
    }

    /**
     * Returns the licence flag; when it is false, the info dialog is shown and waited for first,
     * so callers can simply return.
     */
    private boolean checkLicensed() {
        if (!isSpiderLicensed) {
            InfoDialog.showAndWait(window, UiStrings.menuFileTitle(), UiStrings.configurationLicencedUsersOnly());
        }
        return isSpiderLicensed;
    }

    private CheckedFileChooser createChooser(FileChooser.ExtensionFilter filter, String directory) {
        CheckedFileChooser chooser = new CheckedFileChooser();
        // The default filters are cleared so the chooser offers exactly this one filter, already
        // selected.
        chooser.getExtensionFilters().clear();
        chooser.getExtensionFilters().add(filter);
        chooser.setSelectedExtensionFilter(filter);
        FileChooserUtils.setInitialDirectory(chooser, directory);
        return chooser;
    }

    /**
     * Actions run on a later FX pulse, so the menu closes before a dialog opens.
     */
    private void addMenuItem(Menu menu, String title, Consumer<ActionEvent> action) {
        MenuItem item = new MenuItem(title);
        // The id is derived from the title text, so it changes when the label's wording does.
        item.setId(JavaFxIds.fromUserFacingString(title));
        item.setOnAction(event -> Platform.runLater(() -> action.accept(event)));
        menu.getItems().add(item);
    }
}
