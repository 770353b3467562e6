/*
 * Opens the Ahrefs settings dialog with an account tab and a metrics tab. createTabs makes one
 * fresh integer property and hands it to both panes. The subscription row count fetched on the
 * account tab then drives the crawl estimate on the metrics tab.
 */
package seo.spider.configwindows.ahrefs;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.AbstractTabSettingsDialog;
import seo.spider.configwindows.ConfigSection;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsService2;

public class AhrefsConfigDialog extends AbstractTabSettingsDialog {
    private final AhrefsService2 ahrefsApi;

    private AhrefsConfigDialog(Window owner, SpiderConfig config, ApiManager apiManager, UIStateCoordinator spider) {
        super("Ahrefs", owner, config, spider);
        this.ahrefsApi = apiManager.getAhrefs();
    }

    public static void show(Window owner, SpiderConfig config, ApiManager apiManager, UIStateCoordinator spider) {
        new AhrefsConfigDialog(owner, config, apiManager, spider).show();
    }

    @Override
    protected List<ConfigSection> createTabs() {
        SimpleIntegerProperty rowsLeft = new SimpleIntegerProperty();
        return Arrays.asList(new ConfigSection[]{
            AhrefsAccountPane.create(window, ahrefsApi, rowsLeft),
            AhrefsMetricsPane.create(config, rowsLeft)
        });
    }

    @Override
    protected boolean isEditLocked() {
        // Reports editing as locked while Ahrefs is enabled in the crawl configuration.
        return config.getAhrefsConfig().isEnabled();
    }

    @Override
    protected boolean isOtherLocked() {
        // Reports the other lock while the service holds an authorization.
        return ahrefsApi.isAuthorized();
    }
}
