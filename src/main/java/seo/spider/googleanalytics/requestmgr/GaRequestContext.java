package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGAConfig;
import seo.spider.google.service.GscServiceUtils;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.googleanalytics.GAApiRequestData;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GADimension;
import seo.spider.googleanalytics.GARequestBatchIterator;
import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;
import uk.co.mivotor.seospider.api.metrics.ApiResults;

/**
 * A delegate for both the {@link GaRequestMgrState}s that contains:
 * <ul>
 * <li>all information required for re-requesting the same data</li>
 * <li>containers for collated results</li>
 * <li>progress counters</li>
 * </ul>
 * All of these fields are constructed and modified once on the construction of the
 * instance of this class and then updated as results are received I.e. the data can
 * be considered as encapsulated to this class.
 *
 */
class GaRequestContext {
    private static final Logger logger = LogManager.getLogger(GaRequestContext.class);

    // core request information
    private final Analytics analytics;
    private final String requestKey;
    private final SpiderGAConfig config;
    private final GAAccountConfig accountConfig;
    // units of work (in this case slices of data by column headers)
    private final GARequestBatchIterator pages;
    // shared fields for each slice
    private final GAApiRequestData requestData;
    // accumulated results
    private final Map<String, ApiResults> results = new LinkedHashMap<>();
    // what is listening for the results
    private final AnalyticsRequestObserver listener;
    // dynamic fields that change with each request
    private int pageSize;
    private ProgressReporter progress;
    private List<GAColumnHeader> columnHeaders;
    /**
     * GA start indexes are 1-based.
     */
    private int nextRequestIndex = 1;

    GaRequestContext(final Analytics analytics,
                     final String requestKey,
                     final GAAccountConfig accountConfig,
                     final SpiderGAConfig spiderConfig,
                     final AnalyticsRequestObserver listener) {

        this.analytics = analytics;
        this.requestKey = requestKey;
        // Copies are kept so that later edits to the caller's config cannot change this request,
        // and configChanged compares against them.
        this.config = new SpiderGAConfig(spiderConfig); // taking a copy
        this.accountConfig = new GAAccountConfig(accountConfig); // taking a copy

        // slice up collection of Col headers into gets - each fills in the rows
        pages = config.getUserSelectedMetrics().getRequestGroupView();

        String profileId = this.accountConfig.getProfileId();
        String startDate = GscServiceUtils.formatDate(config.getBeginDate());
        String endDate = GscServiceUtils.formatDate(config.getEndDate());
        String segmentId = this.accountConfig.getSegmentId();
        requestData = new GAApiRequestData(profileId, startDate, endDate, segmentId);

        this.listener = listener;

        // The page size is 10000 rows, or less when a user limit is set.
        pageSize = clampMaxResults(10000);
        // When there are no batches, columnHeaders stays null and progress stays unset, so
        // isComplete is true straight away.
        if (pages.hasNext()) {
            columnHeaders = pages.nextBatch();
            progress = new ProgressReporter(pages, listener);
        }
    }


    /**
     * True when either config differs from the copies taken at construction.
     */
    boolean configChanged(final GAAccountConfig accountConfig, final SpiderGAConfig config) {
        return !this.accountConfig.equals(accountConfig) || !this.config.equals(config);
    }


    void recordResults(final int numRowsReturned, final int totalResults) {
        // A user limit caps the total as well, so a limit of 500 against 20000 results stops after
        // 500 rows.
        int maxResults = clampMaxResults(totalResults);
        // work out and update progress
        progress.onProgress(nextRequestIndex, maxResults);

        // bump the request index by the number of rows that were retrieved
        nextRequestIndex += numRowsReturned;

        // For example with index 1, 10000 rows read and 25000 total, 15000 rows remain.
        int resultsRemaining = Math.max(0, maxResults - (nextRequestIndex - 1));
        logger.debug(() -> "mNextRequestIndex=" + nextRequestIndex
                + ", maxResults=" + maxResults
                + ", resultsRemaining=" + resultsRemaining);
        // A page with zero rows also ends the slice, so the same index is not requested again.
        if (resultsRemaining == 0 || numRowsReturned == 0) { // done
            nextRequestIndex = 1;
            // Moves to the next slice; null marks completion.
            columnHeaders = pages.hasNext() ? pages.nextBatch() : null;
            pageSize = clampMaxResults(10000);
        } else {
            // update to get the next page don't go over the limit
            pageSize = Math.min(10000, resultsRemaining);
        }
    }

    List<GAColumnHeader> getColumnHeaders() {
        return this.columnHeaders;
    }

    boolean isComplete() {
        return this.columnHeaders == null;
    }

    String getRequestKey() {
        return requestKey;
    }

    Map<String, ApiResults> getResults() {
        return this.results;
    }

    List<ApiResults> getResultList() {
        // A snapshot in insertion order; later merges still change the shared ApiResults objects.
        return new ArrayList<>(this.results.values());
    }

    int getNextRequestIndex() {
        return nextRequestIndex;
    }

    GADimension getDimension() {
        // Throws NullPointerException once the context is complete.
        return columnHeaders.get(0).getDimension();
    }

    GAApiRequestData getRequestData() {
        return requestData;
    }

    Analytics getAnalytics() {
        return analytics;
    }

    AnalyticsRequestObserver getListener() {
        return listener;
    }

    int getPageSize() {
        return pageSize;
    }

    private int clampMaxResults(final int valToClamp) {
        return config.getLimitMaxResults() ? Math.min(valToClamp, config.getMaxResults()) : valToClamp;
    }
}
