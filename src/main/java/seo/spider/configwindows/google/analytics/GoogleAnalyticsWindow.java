/*
 * Opens the Google Analytics settings dialog and supplies its tabs for service account, date
 * range, metrics, dimensions and general settings, each built around the config's GA section. The
 * window also serves as the AccountList for the account tab. In that role it creates account panes
 * that save any changed account through the integration's account store.
 */
package seo.spider.configwindows.google.analytics;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderGAConfig;
import seo.spider.configwindows.ServiceSettingsDialog;
import seo.spider.configwindows.google.service.AccountList;
import seo.spider.configwindows.google.service.ConfigTab;
import seo.spider.configwindows.google.service.DateRangeTab;
import seo.spider.configwindows.google.service.GeneralTab;
import seo.spider.configwindows.google.service.GoogleServiceAccountConfigTab;
import seo.spider.configwindows.google.service.GoogleServiceView;
import seo.spider.googleanalytics.AbstractGAIntegration;
import seo.spider.results.ResultsManager;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.strings.UiStrings;

/**
 * Code for managing the Google Analytics configuration window
 */
public class GoogleAnalyticsWindow implements AccountList {

    private final AbstractGAIntegration analytics;

    /**
     * Private, so instances are made only by show, which uses them to build the tabs and account
     * views.
     */
    private GoogleAnalyticsWindow(AbstractGAIntegration analytics) {
        this.analytics = analytics;
    }

    /**
     * Show the Google Analytics config window
     */
    public static void show(Window owner, AbstractGAIntegration analytics, SpiderConfig config,
                            ResultsManager results, UIStateCoordinator coordinator) {
        // Whether the results have header changes is passed as the dialog's last argument.
        boolean uiRunning = results.hasHeaderChanges();
        // The second title argument is HTML that colours each letter of the word separately.
        new ServiceSettingsDialog("Google Analytics", "<font color=blue>G</font><font color=red>o</font><font " +
                "color=orange>o</font><font " +
                "color=blue>g</font><font color=green>l</font><font color=red>e</font><font color=black> Analytics</font>",
                owner, new GoogleAnalyticsWindow(analytics).createTabs(owner, config.getGAConfig()),
                config, coordinator, uiRunning).show();
    }

    private List<ConfigTab> createTabs(Window owner, SpiderGAConfig config) {
        List<ConfigTab> configTabs = new ArrayList<>();
        // The account tab receives this window as its AccountList so that it can call
        // createAccountView.
        configTabs.add(new GoogleServiceAccountConfigTab(owner, this, analytics));
        configTabs.add(new DateRangeTab(config));
        // The metrics and dimensions tabs share one SpiderGAConfig object, so changes made through
        // one are visible to the other.
        configTabs.add(new MetricsTab(owner, config));
        configTabs.add(new DimensionsTab(config));
        configTabs.add(new GeneralTab(UiStrings.menuConfigurationApiAccessGoogleAnalytics(), config, 1000000));
        return configTabs;
    }

    @Override
    public GoogleServiceView createAccountView() {
        AnalyticsAccountPane pane = new AnalyticsAccountPane(analytics);
        // Every later change to the pane's account config is saved to the account store, not just
        // the value at creation.
        pane.accountConfigProperty().addListener((observable, oldValue, newValue) -> analytics.getAccountStore()
                .saveAccount(newValue));
        return pane;
    }
}
