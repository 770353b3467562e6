/*
 * A lookup that finds a crawled URL's metrics in a results map and returns empty when none are
 * stored; each MajesticRequestLevel supplies one.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.Optional;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;

@FunctionalInterface
interface MetricsFunction {
    Optional<ApiMetrics2> getMetrics(ApiResultsMap2 resultsMap, AbstractSpiderUrl spiderUrl);
}
