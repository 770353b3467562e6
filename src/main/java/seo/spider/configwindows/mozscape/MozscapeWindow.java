/*
 * A settings dialog with an account tab and a metrics tab, linked by one access-level property
 * created in createTabs. The account tab sets the property and the metrics tab listens to it, so
 * both must get the same instance. The edit lock follows whether Mozscape is enabled in the
 * config, and the other lock follows whether mozApi is connected.
 */
package seo.spider.configwindows.mozscape;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.AbstractTabSettingsDialog;
import seo.spider.configwindows.ConfigSection;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.moz.MozAccessLevel;
import uk.co.mivotor.seospider.api.moz.MozscapeService;

public class MozscapeWindow extends AbstractTabSettingsDialog {

    private final MozscapeService mozApi;

    private MozscapeWindow(Window owner, SpiderConfig config, ApiManager apiManager, UIStateCoordinator coordinator) {
        super("Mozscape", owner, config, coordinator);

        this.mozApi = apiManager.getMoz();
    }

    public static void show(Window owner, SpiderConfig config, ApiManager apiManager, UIStateCoordinator coordinator) {
        final MozscapeWindow w = new MozscapeWindow(owner, config, apiManager, coordinator);
        w.show();
    }

    @Override
    protected List<ConfigSection> createTabs() {
        // Starts null, which is harmless because the metrics tab reads the level from mozApi and
        // uses the property only as a change signal.
        final SimpleObjectProperty<MozAccessLevel> accountProperty = new SimpleObjectProperty<>();
        List<ConfigSection> tabs = Arrays.asList(MozAccountWindow.create(window, config, mozApi, accountProperty),
                MozMetricsWindow.show(config, mozApi, accountProperty));
        return tabs;
    }

    @Override
    protected boolean isEditLocked() {
        return config.getMozscapeConfig().getEnabled();
    }

    @Override
    protected boolean isOtherLocked() {
        return mozApi.isConnected();
    }

}
