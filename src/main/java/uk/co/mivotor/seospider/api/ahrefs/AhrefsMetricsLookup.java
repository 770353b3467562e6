/*
 * Looks up one stored metric value for a page. The item's request level finds the metrics held in
 * the secondary store for the page URL, and the item's API name picks the value out of them.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.Optional;

import seo.spider.columndata.AhrefsMetricsItem;
import seo.spider.results.SpiderResultsBundle;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.data.PageData;

/**
 * Find Metrics in the secondary results store.
 */
public class AhrefsMetricsLookup {

    public static Object lookupMetric(final PageData data, AhrefsMetricsItem item,
                                      final SpiderResultsBundle results) {

        // This stays null when nothing is stored for this URL at the item's request level, so
        // callers must handle a null result.
        Object value = null;

        Optional<ApiMetrics2> optMetrics = item.getRequestLevel()
                .findMetrics(results.secondaryStore, data.getUrl());

        if (optMetrics.isPresent()) {
            value = optMetrics.get().get(item.getApiName());
        }

        return value;
    }
}
