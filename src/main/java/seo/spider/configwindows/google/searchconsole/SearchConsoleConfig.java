/*
 * Opens the Google Search Console settings dialog and supplies the account view used inside it.
 * show creates a short-lived instance only to build the four tabs in order (account, date range,
 * dimension filter, general) over the GSC section of the spider config, then hands them to a
 * ServiceSettingsDialog. The same instance is given to the account tab as its AccountList, which
 * is how createAccountView is reached.
 */
package seo.spider.configwindows.google.searchconsole;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderGSCConfig;
import seo.spider.configwindows.ServiceSettingsDialog;
import seo.spider.configwindows.google.service.AccountList;
import seo.spider.configwindows.google.service.ConfigTab;
import seo.spider.configwindows.google.service.DateRangeTab;
import seo.spider.configwindows.google.service.GeneralTab;
import seo.spider.configwindows.google.service.GoogleServiceAccountConfigTab;
import seo.spider.configwindows.google.service.GoogleServiceView;
import seo.spider.google.searchconsole.AbstractSearchConsoleModule;
import seo.spider.results.ResultsManager;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.strings.UiStrings;

public class SearchConsoleConfig implements AccountList {
    private final AbstractSearchConsoleModule accountService;

    public SearchConsoleConfig(AbstractSearchConsoleModule accountService) {
        this.accountService = accountService;
    }

    public static void show(Window owner, AbstractSearchConsoleModule accountService, SpiderConfig spiderConfig, ResultsManager resultsManager, UIStateCoordinator stateCoordinator) {
        // The second argument is an HTML-styled variant of the plain title. The last argument
        // tells the dialog whether the results hold pending link changes.
        new ServiceSettingsDialog(
                "Google Search Console",
                "<font color=blue>G</font><font color=red>o</font><font color=orange>o</font><font color=blue>g</font><font color=green>l</font><font color=red>e</font><font color=black> Search Console</font>",
                owner,
                new SearchConsoleConfig(accountService).createTabs(owner, spiderConfig.getGSCConfig()),
                spiderConfig,
                stateCoordinator,
                resultsManager.hasLinkChanges()).show();
    }

    @Override
    public GoogleServiceView createAccountView() {
        WebsitePickerPane p = new WebsitePickerPane(accountService);
        // Every change of the picked website is saved to the account store at once, without
        // waiting for the dialog to close.
        p.accountConfigProperty().addListener((v, o, n) -> accountService.getAccountStore().saveAccount(n));
        return p;
    }

    private List<ConfigTab> createTabs(Window w, SpiderGSCConfig gscConfig) {
        List<ConfigTab> tabs = new ArrayList<>();
        // Passes this instance as the AccountList, giving the account tab access to
        // createAccountView.
        tabs.add(new GoogleServiceAccountConfigTab(w, this, accountService));
        tabs.add(new DateRangeTab(gscConfig.getDateRange()));
        // The dimension filter tab and date range tab both edit parts of the same gscConfig, so
        // their changes land in the spider config directly.
        tabs.add(new DimensionFilterPane(gscConfig));
        tabs.add(new GeneralTab(UiStrings.menuConfigurationApiAccessGoogleSearchConsole(), gscConfig.getGeneral(), 1000000));
        return tabs;
    }
}
