/*
 * Builds the Majestic settings dialog with an account tab and a metrics tab. The dialog creates
 * three unit properties starting at zero and hands the same instances to both tabs. When the
 * account tab stores unit totals after connecting, the metrics tab recomputes its cost estimate
 * from them. The lock checks report the Majestic enabled flag and the client's connection state.
 */
package seo.spider.configwindows.majestic;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.AbstractTabSettingsDialog;
import seo.spider.configwindows.ConfigSection;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.majestic.MajesticClient;

public class MajesticConfigWindow extends AbstractTabSettingsDialog {

    private final MajesticClient api;
    private final IntegerProperty indexItemUnits;
    private final IntegerProperty analysisUnits;
    private final IntegerProperty retrievalUnits;

    private MajesticConfigWindow(Window owner, SpiderConfig config, ApiManager api, UIStateCoordinator uiStateCoordinator) {
        super("Majestic", owner, config, uiStateCoordinator);
        this.api = api.getMajestic();
        // Zero until a connect succeeds; the metrics pane treats these values as the available
        // budget.
        indexItemUnits = new SimpleIntegerProperty(0);
        analysisUnits = new SimpleIntegerProperty(0);
        retrievalUnits = new SimpleIntegerProperty(0);
    }

    public static void show(Window owner, SpiderConfig config, ApiManager api, UIStateCoordinator uiStateCoordinator) {
        new MajesticConfigWindow(owner, config, api, uiStateCoordinator).show();
    }

    @Override
    protected List<ConfigSection> createTabs() {
        // The account tab comes first in the list, ahead of the metrics tab.
        return Arrays.asList(MajesticAccountPane.create(window, api, indexItemUnits, analysisUnits, retrievalUnits),
                MajesticMetricsPane.create(config, indexItemUnits, analysisUnits, retrievalUnits));
    }

    @Override
    protected boolean isEditLocked() {
        // Edit lock follows the Majestic enabled flag in the config.
        return config.getMajesticConfig().getEnabled();
    }

    @Override
    protected boolean isOtherLocked() {
        return api.isConnected();
    }
}
