/*
 * Builds the Configuration menu: choosing an item logs a click under "Configuration->" and,
 * through Platform.runLater, opens a dialog that works on the shared SpiderConfig and, for some
 * dialogs, the results, coordinator, API manager or title provider. initMenus appends entries to
 * the top menu in display order, with robots.txt, Custom, User Interface, API Access and System as
 * submenus. References to some entries are kept so setSortOrder can show or hide them per
 * ActivityState, which is also kept for the Spider dialog. setActivity and showTree disable or
 * enable the top-level entries, while the API data request item follows a binding.
 */
package seo.spider.ui.menu;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.CustomExtractionDialog;
import seo.spider.configwindows.CustomSearchDialog;
import seo.spider.configwindows.EmbeddedBrowserDialog;
import seo.spider.configwindows.ExcludeDialog;
import seo.spider.configwindows.HttpHeaderDialog;
import seo.spider.configwindows.IncludeDialog;
import seo.spider.configwindows.MemoryDialog;
import seo.spider.configwindows.ProxyDialog;
import seo.spider.configwindows.RobotsSettingsDialog;
import seo.spider.configwindows.SpeedDialog;
import seo.spider.configwindows.SpiderConfigDialog;
import seo.spider.configwindows.StorageModeDialog;
import seo.spider.configwindows.UrlRewritingDialog;
import seo.spider.configwindows.UserAgentDialog;
import seo.spider.configwindows.ahrefs.AhrefsConfigDialog;
import seo.spider.configwindows.authentication.AuthConfigDialog;
import seo.spider.configwindows.google.analytics.GoogleAnalyticsWindow;
import seo.spider.configwindows.google.searchconsole.SearchConsoleConfig;
import seo.spider.configwindows.majestic.MajesticConfigWindow;
import seo.spider.configwindows.mozscape.MozscapeWindow;
import seo.spider.configwindows.robots.CustomRobotsDialog;
import seo.spider.results.ResultsManager;
import seo.spider.ui.ActivityState;
import seo.spider.ui.MainController;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.TableActions;
import seo.spider.ui.TabController;
import seo.spider.ui.TitleProvider;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.JavaFxIds;

public class ConfigurationMenu implements TableActions {
    private final Menu menu;
    private final Window window;
    private final MainController crawlController;
    private final SpiderConfig config;
    private final ResultsManager results;
    private final UIStateCoordinator coordinator;
    private final ApiManager apiConfig;
    private final TabController actions;
    private final TitleProvider authStore;
    /**
     * Handles used only by setSortOrder; initMenus, run from the constructor, assigns them all
     * before any TableActions call can arrive.
     */
    private MenuItem speedItem;
    private MenuItem includeItem;
    private MenuItem excludeItem;
    private MenuItem customMenu;
    private MenuItem urlRewritingItem;
    private MenuItem proxyItem;
    private MenuItem apiMenu;
    private MenuItem robotsMenu;
    private MenuItem authenticationItem;
    /**
     * Stays null until the first setSortOrder call, and showSpiderConfig passes it on as it is.
     */
    private ActivityState lastState;

    public ConfigurationMenu(Window window, MainController crawlController, SpiderConfig config,
                             ResultsManager results, UIStateCoordinator coordinator,
                             ApiManager apiConfig, TabController actions, TitleProvider authStore) {
        this.window = window;
        this.crawlController = crawlController;
        this.config = config;
        this.results = results;
        this.coordinator = coordinator;
        this.apiConfig = apiConfig;
        this.lastState = null;
        this.actions = actions;
        this.authStore = authStore;
        // The top menu has to exist before initMenus, since every builder appends to it.
        menu = new Menu(UiStrings.menuConfigurationTitle());
        initMenus();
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

    /**
     * Does nothing, so entries keep whatever enabled state the last setActivity or showTree gave
     * them.
     */
    @Override
    public void showList() {
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setSortOrder(ActivityState state) {
        urlRewritingItem.setVisible(state.isUrlRewritingVisible());
        includeItem.setVisible(state.isIncludeVisible());
        excludeItem.setVisible(state.isExcludeVisible());
        speedItem.setVisible(state.isSpeedVisible());
        customMenu.setVisible(state.isCustomVisible());
        proxyItem.setVisible(state.isProxyVisible());
        apiMenu.setVisible(state.isApiAccessVisible());
        robotsMenu.setVisible(state.isRobotsTxtVisible());
        authenticationItem.setVisible(state.isAuthenticationVisible());
        // Kept so that a Spider dialog opened later gets the same state that set these
        // visibilities.
        lastState = state;
    }

    private MenuItem addMenuItem(String name, Consumer<ActionEvent> consumer, Menu menu) {
        MenuItem item = new MenuItem(name);
        item.setId(JavaFxIds.fromUserFacingString(name));
        // The dialog is deferred with runLater until the menu's action event has finished; the
        // event is passed through, though the handlers here ignore it.
        item.setOnAction(event -> Platform.runLater(() -> consumer.accept(event)));

        menu.getItems().add(item);
        return item;
    }

    /**
     * Adds straight to the top-level Configuration menu.
     */
    private MenuItem addMenuItem(String name, Consumer<ActionEvent> consumer) {
        return addMenuItem(name, consumer, menu);
    }

    private Menu buildCustomMenu() {
        Menu menu = new Menu(UiStrings.menuConfigurationCustom());
        menu.setId(JavaFxIds.fromUserFacingString(UiStrings.menuConfigurationCustom()));
        MenuItem item = addMenuItem(UiStrings.menuConfigurationCustomSearch(), (e) -> this.showCustomSearch(), menu);
        item.setId(JavaFxIds.fromUserFacingString(UiStrings.menuConfigurationCustomSearch()));
        item = addMenuItem(UiStrings.menuConfigurationCustomExtraction(), (e) -> this.showCustomExtraction(), menu);
        item.setId(JavaFxIds.fromUserFacingString(UiStrings.menuConfigurationCustomExtraction()));
        // The Custom submenu is appended only at this point, so it appears after the HTTP header
        // items added before it.
        this.menu.getItems().add(menu);

        return menu;
    }

    /**
     * The order of these calls is the visible order: Spider, robots.txt, URL rewriting, include,
     * exclude, speed, user agent, HTTP header, Custom, User Interface, API Access, Authentication,
     * System.
     */
    private void initMenus() {
        menu.setId("configuration_menu");
        MenuItem item = addMenuItem(UiStrings.menuConfigurationSpider(), (e) -> this.showSpiderConfig());
        // Replaces the id that addMenuItem derived from the display text.
        item.setId("config_spider_menu_item");
        robotsMenu = buildRobotsMenu();
        urlRewritingItem = addMenuItem(UiStrings.menuConfigurationUrlRewriting(), (e) -> this.showUrlRewriting());
        includeItem = addMenuItem(UiStrings.menuConfigurationInclude(), (e) -> this.showInclude());
        excludeItem = addMenuItem(UiStrings.menuConfigurationExclude(), (e) -> this.showExclude());
        speedItem = addMenuItem(UiStrings.menuConfigurationSpeed(), (e) -> this.showSpeed());
        addMenuItem(UiStrings.menuConfigurationHttpHeaderUserAgent(), (e) -> this.showUserAgent());
        addMenuItem(UiStrings.menuConfigurationHttpHeader(), (e) -> this.showHttpHeader());
        customMenu = buildCustomMenu();
        buildUiMenu();
        apiMenu = buildApiMenu();
        authenticationItem = addMenuItem(UiStrings.menuConfigurationAuthentication(), (e) -> this.showAuthentication());
        buildSystemMenu();

    }

    private void showAuthentication() {
        logConfigClick("Authentication");
        AuthConfigDialog.show(window, config, authStore);
    }

    private void buildUiMenu() {
        // This submenu is neither stored nor given an id, so setSortOrder never hides it.
        Menu uiMenu = new Menu(UiStrings.menuConfigurationUserInterface());
        addMenuItem(UiStrings.menuConfigurationUserInterfaceResetColumns(), (e) -> resetColumns(), uiMenu);
        menu.getItems().add(uiMenu);
    }


    private Menu buildApiMenu() {
        Menu m = new Menu(UiStrings.menuConfigurationApiAccess());
        m.setId(JavaFxIds.fromUserFacingString(m.getText()));
        addMenuItem(UiStrings.menuConfigurationApiAccessGoogleAnalytics(), (e) -> this.showGoogleAnalytics(), m);
        addMenuItem(UiStrings.menuConfigurationApiAccessGoogleSearchConsole(), (e) -> this.showGoogleSearchConsole(), m);
        addMenuItem("Majestic", (e) -> this.showMajestic(), m);
        addMenuItem("Ahrefs", (e) -> this.showAhrefs(), m);
        addMenuItem("Moz", (e) -> this.showMoz(), m);
        // Separates the provider dialogs from the data request action under them.
        m.getItems().add(new SeparatorMenuItem());
        MenuItem mi = addMenuItem(UiStrings.apiRequestApiData(),
                (e) -> crawlController.continueCrawl(), m);
        // True only when the coordinator can start and the API manager has at least one backfill
        // name; the item is disabled whenever this is false.
        BooleanBinding binding = CrawlDataEnabledBinding.createBinding(coordinator, apiConfig);

        // The disable property is now bound, so setItemsEnabled doesn't affect this item. Setting
        // it directly would throw.
        mi.disableProperty().bind(binding.not());
        menu.getItems().add(m);
        return m;
    }

    private Menu buildRobotsMenu() {
        Menu robotsMenu = new Menu(UiStrings.menuConfigurationRobotsTxt());
        robotsMenu.setId(JavaFxIds.fromUserFacingString(UiStrings.menuConfigurationRobotsTxt()));
        // Appended before its items; items added to it afterwards still show inside it.
        menu.getItems().add(robotsMenu);
        addMenuItem(UiStrings.menuConfigurationRobotsTxtSettings(), (e) -> this.showRobotsSettings(), robotsMenu);
        MenuItem item = addMenuItem(UiStrings.menuConfigurationRobotsTxtCustom(), (e) -> this.showCustomRobots(), robotsMenu);
        // Replaces the derived id with a fixed one.
        item.setId("custom_robots");
        return robotsMenu;
    }

    private Menu buildSystemMenu() {
        Menu m = new Menu("System");
        menu.getItems().add(m);

        addMenuItem("Memory", (e) -> this.showMemory(), m);
        addMenuItem("Storage", (e) -> this.showStorage(), m);
        // Lives inside the System submenu, so hiding it hides only this entry and leaves System
        // visible.
        proxyItem = addMenuItem(UiStrings.menuConfigurationProxy(), (e) -> this.showProxy(), m);
        addMenuItem("Embedded Browser", (e) -> this.showEmbeddedBrowser(), m);
        return m;
    }


    private void showSpiderConfig() {
        logConfigClick("Spider");

        // Receives null if setSortOrder has not yet been called.
        SpiderConfigDialog.show(window, config, lastState);
    }

    private void showUrlRewriting() {
        logConfigClick("URL Rewriting");
        UrlRewritingDialog.show(window, config);
    }

    private void showUserAgent() {
        logConfigClick("User-Agent");
        UserAgentDialog.show(window, config);
    }

    private void showSpeed() {
        logConfigClick("Speed");
        SpeedDialog.showDialog(window, config);
    }

    private void showInclude() {
        logConfigClick("Include");
        IncludeDialog.show(window, config);
    }

    private void showExclude() {
        logConfigClick("Exclude");
        ExcludeDialog.show(window, config);
    }

    private void showCustomSearch() {
        logConfigClick("Custom->Search");
        CustomSearchDialog.show(window, config);
    }

    private void showCustomExtraction() {
        logConfigClick("Custom->Extraction");
        CustomExtractionDialog.show(window, config);
    }

    private void showProxy() {
        logConfigClick("Proxy");
        ProxyDialog.showDialog(window, config);
    }

    /**
     * Only top-level entries are toggled; items inside submenus keep their own state.
     */
    private void setItemsEnabled(boolean enabled) {
        // Menu is a subclass of MenuItem, so each submenu is disabled as a whole here, which keeps
        // its children out of reach while their own flags stay unchanged.
        for (int i = 0; i < menu.getItems().size(); i++) {
            MenuItem item = menu.getItems().get(i);
            item.setDisable(!enabled);
        }
    }

    private void showGoogleAnalytics() {
        logConfigClick("API Access->Google Analytics");
        // The dialog gets the analytics part of the API manager, not the whole manager.
        GoogleAnalyticsWindow.show(window, apiConfig.getAnalytics(),
                config, results, coordinator);
    }

    private void showGoogleSearchConsole() {
        logConfigClick("API Access->Google Search Console");
        SearchConsoleConfig.show(window, apiConfig.getSearchConsole(),
                config, results, coordinator);
    }

    private void showCustomRobots() {
        logConfigClick("robots.txt->Custom");
        CustomRobotsDialog.show(window, config, authStore);
    }

    private void showRobotsSettings() {
        logConfigClick("robots.txt->Settings");
        RobotsSettingsDialog.showRobotsDialog(window, config);
    }

    private void showMajestic() {
        logConfigClick("API Access->Majestic");
        MajesticConfigWindow.show(window, config, apiConfig, coordinator);
    }

    private void showAhrefs() {
        logConfigClick("API Access->Ahrefs");
        AhrefsConfigDialog.show(window, config, apiConfig, coordinator);
    }

    private void showMoz() {
        logConfigClick("API Access->Moz");
        MozscapeWindow.show(window, config, apiConfig, coordinator);
    }

    private void showHttpHeader() {
        logConfigClick("HTTP Header");
        HttpHeaderDialog.show(window, config);
    }

    private void resetColumns() {
        logConfigClick("UserInterface->Reset Columns For All Tabs");
        actions.resetColumnsForAllTabs();
    }

    private void showMemory() {
        logConfigClick("System->Memory");
        MemoryDialog.show(window);
    }

    private void showStorage() {
        logConfigClick("System->Storage Mode");
        // The current storage mode is read from the results' storage factory at click time.
        StorageModeDialog.showDialog(window, config, results.getStorageFactory().getStorageMode());
    }

    private void showEmbeddedBrowser() {
        logConfigClick("System->Embedded Browser");
        EmbeddedBrowserDialog.show(window, config);
    }

    private void logConfigClick(String opt) {
        // For example opt "System->Memory" is logged as "Configuration->System->Memory".
        UserEventLogger.logUserClick("Configuration->" + opt);
    }

}
