/*
 * Base of the request manager's state machine. Every event handler defaults to logging an
 * invalid-event warning, so each subclass overrides only the events valid in that state, and
 * isAwaitingResponse defaults to false. It also provides the shared steps the subclasses chain
 * together. requestPage turns a GaRequestContext into a GaRequestData and sends it, and
 * processData folds response rows into the context's results. completeSlice and failSlice hand
 * results to the listener and switch state. States are replaced with new instances through
 * manager.changeState rather than reused.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.GaData;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGAConfig;
import seo.spider.google.service.GscServiceUtils;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GADimension;
import seo.spider.googleanalytics.GAUtil;
import seo.spider.googleanalytics.metricitems.GAMetricItem;
import seo.spider.googleanalytics.metricitems.GaMetricItemFactory;
import seo.spider.googleanalytics.service.GaRequestData;
import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.metrics.ApiResults;

/**
 * Abstract parent class for all StateContext states
 *
 */
public abstract class GaRequestMgrState {
    private final static Logger logger = LogManager.getLogger(GaRequestMgrState.class);

    private final String name;
    /**
     * Protected so that subclasses can call changeState and reach the service, dispatcher and
     * spider.
     */
    protected StateContext manager;

    public GaRequestMgrState(final String name,
                             final StateContext manager) {
        this.name = name;
        this.manager = manager;
    }



    public String getName() {
        return name;
    }


    public void onEnter() {}

    public void onExit() {

    }



    public void authorize(final Analytics analytics) {
        logger.warn("Invalid event: authorize in state: " + getName());
    }


    public void onDeAuthorize() {
        logger.warn("Invalid event: deAuthorize in state: " + getName());
    }

    // valid in: authorised
    public void onStartRequesting(final GAAccountConfig accountConfig,
                                     final SpiderGAConfig spiderConfig,
                                     final String aRequestKey,
                                     final AnalyticsRequestObserver aListener) {
        logger.warn("Invalid event: startRequestingGaData in state: " + getName());
    }

    public void onPause() {
        logger.warn("Invalid event: pauseGetData in state: " + getName());
    }


    public void onResume(final GAAccountConfig accountConfig,
                            final SpiderGAConfig spiderConfig,
                            final String aRequestKey,
                            final AnalyticsRequestObserver aListener) {

        logger.warn("Invalid event: resumeRequestingGaData in state: " + getName());
    }

    public void onClearData() {
        logger.warn("Invalid event: clearGaData in state: " + getName());

    }

    public void onSpiderComplete() {
        logger.warn("Invalid event: spiderComplete in state: " + getName());

    }

    public boolean isAwaitingResponse() {
        return false;
    }


    public void onGaData(final GaData responseData) {
        logger.warn("Invalid event: handleGaServiceSuccessResponse in state: " + getName());
    }

    public void onGaError(final String errMessage) {
        logger.warn("Invalid event: handleGaServiceFailureResponse in state: " + getName());
    }




    /**
     * Index, page size and headers are read from the context at call time, so this must follow any
     * recordResults update. The request key is passed into the GaRequestData's domain-filter
     * position.
     */
    protected void requestPage(final GaRequestContext context) {
        // send a request for a page of data
        GaRequestData data = new GaRequestData(context.getRequestData(),
                                               context.getColumnHeaders(),
                                               context.getNextRequestIndex(),
                                               context.getPageSize(),
                                               context.getRequestKey());
        // Replies are routed to the manager's dispatcher, not to this object.
        manager.getGaService().send(data, manager.getDispatcher());
    }


    protected void processData(final GaRequestContext requestContext, final GaData data) {
        List<List<String>> dataRows = GscServiceUtils.nullSafe(data.getRows());

        for (List<String> row : dataRows) {
            processRow(requestContext, row);
        }
    }

    /**
     * The dimension's rank is taken as the index of the first metric cell. Each metric cell i maps
     * to column header k = i - rank. Example: with rank 1, the row ["/page", "10", "3"] puts "10"
     * under header 0 and "3" under header 1.
     */
    protected void processRow(final GaRequestContext context, final List<String> row) {
        GADimension dimension = context.getDimension();
        int start = dimension.getRank();

        ApiMetrics2 metricsInRow = new ApiMetrics2(manager.getSpider());
        List<GAColumnHeader> columnHeaders = context.getColumnHeaders();
        for (int i = start; i < row.size(); i++) {
            int k = i - start;
            // Each cell gets a new item typed by its header's column class. The item is null if
            // reflection failed, and then setValue throws NullPointerException when assertions are
            // off.
            GAMetricItem item = GaMetricItemFactory.create(columnHeaders.get(k));
            assert item != null;
            item.setValue(row.get(i));
            int tableIdx = columnHeaders.get(k).getTableIndex();
            String structName = columnHeaders.get(k).getGaName();

            // Headers with table index -1 are still parsed, but they are not stored in the row's
            // metrics.
            if (-1 != tableIdx) {
                metricsInRow.put(structName, item);
            }
        }

        // Rows whose formatted dimension values match share one ApiResults entry. Because the
        // results map lives as long as the context, metrics from later pages and later column
        // batches merge into that same entry.
        String kvs = dimension.formatValues(row);
        // N.B. this inserts if absent retrieves if present
        ApiResults results = context.getResults().computeIfAbsent(kvs, k -> new ApiResults(kvs, metricsInRow));

        ApiMetrics2 target = results.getMetrics();
        GAUtil.mergeMetrics(target, metricsInRow);
    }

    /**
     * A null response or null rows count as 0. recordResults treats a 0-row page as the end of the
     * current batch.
     */
    protected int countRows(final GaData responseData) {
        int result = 0;
        if (responseData != null && responseData.getRows() != null)
        {
            result = responseData.getRows().size();
        }
        return result;
    }


    /**
     * Reached only after the last batch. The listener receives every accumulated entry in
     * first-seen order, since the context keeps results in a LinkedHashMap.
     */
    protected void completeSlice(final GaRequestContext context) {
        // pass back the accumulated results and continue
        context.getListener().onAnalyticsData(context.getResultList());
        manager.changeState(new FinishedState(manager, context.getAnalytics()));
    }

    /**
     * The listener receives the partial results along with the message. Returning to
     * AuthorisedState means the next start builds a new context, and this one is discarded.
     */
    protected void failSlice(final GaRequestContext context, final String errorMessage) {
        logger.warn("GA Service Failure, reason: " + errorMessage);
        context.getListener().onAnalyticsError(context.getResultList(),    // list of set of results
                                errorMessage);   // error message
        manager.changeState(new AuthorisedState(manager, context.getAnalytics()));
    }
}
