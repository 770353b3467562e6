/*
 * Names each kind of Ahrefs metrics request and holds a constructor reference for it, so that
 * createRequester builds a new MetricsRequester of the matching kind.
 */
package seo.spider.columndata;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsRankRequester;
import uk.co.mivotor.seospider.api.ahrefs.DomainRatingRequester;
import uk.co.mivotor.seospider.api.ahrefs.MetricsExtendedRequester;
import uk.co.mivotor.seospider.api.ahrefs.MetricsRequester;
import uk.co.mivotor.seospider.api.ahrefs.PagesInfoRequester;

public enum RequesterType {
    /* @formatter:off */
    METRICS_EXTENDED(MetricsExtendedRequester::new),
    AHREFS_RANK(AhrefsRankRequester::new),
    PAGE_INFO(PagesInfoRequester::new),
    DOMAIN_RATING(DomainRatingRequester::new);
    /* @formatter:on */

    private final Supplier<MetricsRequester> mMetricsRequesterFactory;

    /**
     * The supplier is stored unevaluated; no requester exists until createRequester runs.
     */
    private RequesterType(Supplier<MetricsRequester> metricsRequesterFactory) {
        mMetricsRequesterFactory = metricsRequesterFactory;
    }

    /**
     * Calls the stored constructor each time, so two calls never share a requester object.
     */
    public MetricsRequester createRequester() {
        return mMetricsRequesterFactory.get();
    }
}
