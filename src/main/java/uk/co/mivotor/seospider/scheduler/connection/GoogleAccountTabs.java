/*
 * Builds the Google Analytics and Search Console account tabs for a scheduled task's settings and
 * reports their connection state and chosen account settings. Both services are created once in
 * the constructor, and mock versions are used when the gui_tests system property is true. Each tab
 * is handed a prepare method as its AccountList. That method builds a fresh account pane, seeded
 * from the previous pane's config or, the first time, from the task. The config getters read the
 * most recently built pane.
 */
package uk.co.mivotor.seospider.scheduler.connection;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import seo.spider.configwindows.google.analytics.AnalyticsAccountPane;
import seo.spider.configwindows.google.searchconsole.WebsitePickerPane;
import seo.spider.configwindows.google.service.AccountList;
import seo.spider.configwindows.google.service.GoogleServiceAccountConfigTab;
import seo.spider.configwindows.google.service.GoogleServiceView;
import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.google.searchconsole.GoogleSearchConsoleService;
import seo.spider.google.searchconsole.MockSearchConsoleModule;
import seo.spider.google.searchconsole.SearchConsoleAccountService;
import seo.spider.google.service.GoogleServiceFacade;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.googleanalytics.GAAccountSource;
import seo.spider.googleanalytics.GAConnection;
import seo.spider.googleanalytics.MockAnalyticsService;

import uk.co.mivotor.seospider.scheduler.Task;
import uk.co.mivotor.seospider.storage.PassthroughNormalizer;

class GoogleAccountTabs {
    private final GAAccountSource analyticsService;
    private final SearchConsoleAccountService searchConsoleService;
    /**
     * Supplies the initial account configs and the user names for the connect methods; the prepare
     * methods allow it to be null.
     */
    private final Task task;
    /**
     * Hold the most recently built panes; each stays null until its prepare method runs and is
     * replaced on every later call.
     */
    private AnalyticsAccountPane analyticsController;
    private WebsitePickerPane searchConsoleController;

    GoogleAccountTabs(Task task) {
        this.task = task;
        analyticsService = createAnalyticsService();
        searchConsoleService = createSearchConsoleService();
    }

    /**
     * The caller's disabled property is bound by buildServiceTab and is true while the tab is not
     * connecting.
     */
    Node createAnalyticsTab(Window owner, BooleanProperty disabled) {
        return buildServiceTab(analyticsService, this::prepareAnalyticsController, owner, disabled);
    }

    Node createSearchConsoleTab(Window owner, BooleanProperty disabled) {
        return buildServiceTab(searchConsoleService, this::prepareSearchConsoleController, owner, disabled);
    }

    boolean isAnalyticsConnected() {
        return analyticsService.isAuthorized();
    }

    /**
     * Reads from the current pane, which exists only after prepareAnalyticsController has run;
     * getSearchConsoleConfig has the same need for its pane.
     */
    GAAccountConfig getAnalyticsConfig() {
        return analyticsController.getAccountConfig();
    }

    boolean isSearchConsoleConnected() {
        return searchConsoleService.isAuthorized();
    }

    GSCAccountConfig getSearchConsoleConfig() {
        return searchConsoleController.getAccountConfig();
    }

    /**
     * Authorizes with the user name stored in the task's GA config and ignores the callback by
     * passing an empty lambda; authorize's exceptions propagate to the caller.
     */
    void connectAnalytics() throws IOException, GeneralSecurityException {
        analyticsService.authorize(task.getGaAccountConfig().getAccountUserName(), s -> {
        });
    }

    void connectSearchConsole() throws IOException, GeneralSecurityException {
        searchConsoleService.authorize(task.getGscAccountConfig().getAccountUserName(), s -> {
        });
    }

    /**
     * Binding makes the caller's property track the inverse of connectingProperty, so the caller
     * can no longer set it directly until it is unbound.
     */
    private Node buildServiceTab(GoogleServiceFacade service, AccountList list, Window owner, BooleanProperty disabled) {
        GoogleServiceAccountConfigTab tab = new GoogleServiceAccountConfigTab(owner, list, service);

        BorderPane wrapper = new BorderPane(tab.getPane());
        wrapper.setPadding(new Insets(10));
        wrapper.setPrefSize(500, 300);
        disabled.bind(tab.connectingProperty().not());
        return wrapper;
    }

    /**
     * Reusing the current pane's config keeps the user's choices when the pane is rebuilt. Without
     * a pane, the task's GA config is used only if the task uses Google Analytics; otherwise the
     * new pane keeps its own defaults.
     */
    private GoogleServiceView prepareAnalyticsController() {
        GAAccountConfig accountConfig = null;
        if (analyticsController != null) {
            accountConfig = analyticsController.getAccountConfig();
        } else if (task != null && task.isUseGoogleAnalytics()) {
            accountConfig = task.getGaAccountConfig();
        }
        analyticsController = new AnalyticsAccountPane(analyticsService);
        if (accountConfig != null) {
            analyticsController.setAccountConfig(accountConfig);
        }
        return analyticsController;
    }

    private GoogleServiceView prepareSearchConsoleController() {
        GSCAccountConfig accountConfig = null;
        if (searchConsoleController != null) {
            accountConfig = searchConsoleController.getAccountConfig();
        } else if (task != null && task.isUseGoogleSearchConsole()) {
            accountConfig = task.getGscAccountConfig();
        }
        searchConsoleController = new WebsitePickerPane(searchConsoleService);
        if (accountConfig != null) {
            searchConsoleController.setAccountConfig(accountConfig);
        }
        return searchConsoleController;
    }

    /**
     * Boolean.getBoolean is true only when the gui_tests system property is set to "true" ignoring
     * case; the mocks get a listener whose lifecycle calls do nothing.
     */
    private GAAccountSource createAnalyticsService() {
        return (!Boolean.getBoolean("gui_tests"))
                ? new GAConnection(new PassthroughNormalizer())
                : new MockAnalyticsService(new NoOpGoogleServiceListener());
    }

    private SearchConsoleAccountService createSearchConsoleService() {
        return (!Boolean.getBoolean("gui_tests"))
                ? new GoogleSearchConsoleService(new PassthroughNormalizer())
                : new MockSearchConsoleModule(new NoOpGoogleServiceListener());
    }
}
