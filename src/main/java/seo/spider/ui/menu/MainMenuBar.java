/*
 * Builds the application's menu bar by creating each top-level menu from the shared controllers
 * and config and adding them to a MenuBar in display order. It also registers the state-driven
 * menus as listeners on the UIStateCoordinator. The fields keep fileMenu, modeMenu,
 * visualisationsMenu and helpMenu because the public methods delegate to them or hand them out.
 * The other menus stay alive through the MenuBar and the coordinator's listener list.
 */
package seo.spider.ui.menu;

import java.io.File;

import javafx.scene.control.MenuBar;
import javafx.stage.Window;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.FileExportDialogHandler;
import seo.spider.ui.MainController;
import seo.spider.ui.ModeSelector;
import seo.spider.ui.SpiderActions;
import seo.spider.ui.TabController;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.UiPreferences;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.scheduler.connection.MenuLabelCollector;
import uk.co.mivotor.utils.utils.SystemInfo;

public class MainMenuBar {

    private final MenuBar menuBar;
    private FileMenu fileMenu;
    private ModeMenu modeMenu;
    private VisualisationsMenu visualisationsMenu;
    private HelpMenu helpMenu;

    public MainMenuBar(MainController appContext, FileExportDialogHandler uiListener, UiPreferences history, Window window,
                       SpiderConfig spiderConfig, ModeSelector modeSelector,
                       boolean isSpiderLicensed, MainController crawlLoader, UIStateCoordinator coordinator,
                       SpiderActions spiderActions, PersistentConfig persistentConfig,
                       ResultsManager resultsManager, ApiManager apiManager, SystemInfo systemInfo,
                       TabController viewState) {
        menuBar = new MenuBar();

        // ModeMenu is built first because ReportsMenu takes it directly below. The
        // ReportMenuBuilder supplier also reads modeMenu each time a report needs the current
        // mode.
        modeMenu = new ModeMenu(window, history, modeSelector, coordinator);
        // The collector gets its own BulkExportTreeBuilder and ReportMenuBuilder, separate from
        // the builder ReportsMenu creates for itself. The two trees are therefore built
        // independently from the same sources.
        MenuLabelCollector menuLabelCollector = new MenuLabelCollector(
                resultsManager.getUnmodifiableElements(),
                new BulkExportTreeBuilder(uiListener, spiderConfig),
                new ReportMenuBuilder(uiListener, () -> modeMenu.getCurrentMode()));

        fileMenu = new FileMenu(history, window, isSpiderLicensed, crawlLoader,
                coordinator, spiderActions, spiderConfig, menuLabelCollector);
        ConfigurationMenu configMenu = new ConfigurationMenu(window, appContext, spiderConfig, resultsManager,
                coordinator, apiManager, viewState, crawlLoader);
        BulkExportMenu bulkExportMenu = new BulkExportMenu(uiListener, spiderConfig);
        ReportsMenu reportsMenu = new ReportsMenu(uiListener, modeMenu);
        SiteMapMenu siteMapMenu = new SiteMapMenu(window, uiListener, spiderConfig);
        visualisationsMenu = new VisualisationsMenu(window, resultsManager);
        CrawlAnalysisMenu crawlAnalysisMenu = new CrawlAnalysisMenu(window, spiderConfig, crawlLoader, resultsManager);
        LicenceMenu licenceMenu = new LicenceMenu(window, systemInfo);
        helpMenu = new HelpMenu(window, persistentConfig, systemInfo, isSpiderLicensed);

        // The order of these add calls is the left-to-right order of the menus on the bar.
        menuBar.setId("menubar");
        menuBar.getMenus().add(fileMenu.getFileMenu());
        menuBar.getMenus().add(configMenu.getMenu());
        menuBar.getMenus().add(modeMenu.getModeMenu());
        menuBar.getMenus().add(bulkExportMenu.getMenu());
        menuBar.getMenus().add(reportsMenu.getMenu());
        menuBar.getMenus().add(siteMapMenu.getMenu());
        menuBar.getMenus().add(visualisationsMenu.getMenu());
        menuBar.getMenus().add(crawlAnalysisMenu.getMenu());
        menuBar.getMenus().add(licenceMenu.getLicenceMenu());
        menuBar.getMenus().add(helpMenu.getHelpMenu());

        // These menus receive the coordinator's state changes. ReportsMenu and SiteMapMenu, for
        // example, enable, disable or hide their items in response.
        coordinator.addListener(configMenu);
        coordinator.addListener(modeMenu);
        coordinator.addListener(reportsMenu);
        coordinator.addListener(siteMapMenu);
        coordinator.addListener(visualisationsMenu);
        coordinator.addListener(crawlAnalysisMenu);
        coordinator.addListener(bulkExportMenu);
    }

    public MenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * These methods delegate so that callers can trigger the help menu's about action, file
     * opening and crawl saving without holding the inner menus.
     */
    public void showAbout() {
        helpMenu.showAbout();
    }

    public void openFile(File file) {
        fileMenu.openCrawlFile(file);
    }

    public void saveCrawl() {
        fileMenu.saveCrawl();
    }

    public VisualisationsMenu getVisualisationsMenu() {
        return visualisationsMenu;
    }

    public ModeMenu getModeMenu() {
        return modeMenu;
    }

}
