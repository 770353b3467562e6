/*
 * Pairs the requester that issued a metrics request with the metrics it got back. The listener
 * reads the requester's encoded URL for logging and its canonical URL to key the result row.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;

public class AhrefsResults {

    private final MetricsRequester requester;
    private final ApiMetrics2 metrics;

    public AhrefsResults(final MetricsRequester requester, final ApiMetrics2 metrics) {
        this.requester = requester;
        this.metrics = metrics;
    }

    public MetricsRequester getRequester() {
        return requester;
    }

    public ApiMetrics2 getMetrics() {
        return metrics;
    }

    @Override
    public String toString() {
        return "AhrefsResults [mRequester=" + requester + ", mMetrics=" + metrics + "]";
    }
}
