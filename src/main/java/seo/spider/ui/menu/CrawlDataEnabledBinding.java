/*
 * Builds a BooleanBinding that is true only when the coordinator's can-start property is true and
 * the API manager's backfill names list is non-empty. It is recomputed when either of those
 * changes, and ConfigurationMenu negates it to disable the API data request item.
 */
package seo.spider.ui.menu;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;

import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;

public class CrawlDataEnabledBinding {
    private final UIStateCoordinator coordinator;
    private final ApiManager crawlData;

    private CrawlDataEnabledBinding(UIStateCoordinator coordinator, ApiManager crawlData) {
        this.coordinator = coordinator;
        this.crawlData = crawlData;
    }

    public static BooleanBinding createBinding(UIStateCoordinator coordinator, ApiManager crawlData) {
        // Each call makes a new instance and a separate binding.
        return new CrawlDataEnabledBinding(coordinator, crawlData).buildBinding();
    }

    public BooleanBinding buildBinding() {
        // Both dependencies are listed so that changes to either mark the binding invalid; without
        // the list dependency, adding or removing backfill names would not update the value.
        return Bindings.createBooleanBinding(
                () -> coordinator.canStartProperty().get() &&
                        !crawlData.getBackfillNames().isEmpty(),
                coordinator.canStartProperty(),
                new ThreadSafeObservable(crawlData.getBackfillNames()));
    }


}
