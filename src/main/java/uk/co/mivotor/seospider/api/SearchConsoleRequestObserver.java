/*
 * Adapts Search Console callbacks onto ApiRequestObserver. Each result list, from success or
 * failure alike, is logged and then handed to the service's onDataChanged.
 */
package uk.co.mivotor.seospider.api;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.service.ServiceObserver;

import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Passes the results of Google Search Console requests to the {@link ServiceObserver}.
 */
public class SearchConsoleRequestObserver extends ApiRequestObserver<List<ApiResults>> {
    private static final Logger logger = LogManager.getLogger(SearchConsoleRequestObserver.class);

    public SearchConsoleRequestObserver(String name, ServiceObserver service) {
        super(name, service);
    }

    public void onResults(List<ApiResults> result) {
        accept(result);
    }

    /**
     * The result is delivered first, then the message goes to the service's onMessage under this
     * observer's name.
     */
    public void onFailure(List<ApiResults> result, String message) {
        acceptWithMessage(result, message);
    }

    public void onProgress(Progress progress) {
        reportProgress(progress);
    }

    public void onSearchConsoleData(List<ApiResults> result) {
        logger.info("GSCApiRequestObserver finished");
        logUrls(result);
        service.onDataChanged(result);
    }

    private static void logUrls(List<ApiResults> result) {
        // The level check skips the whole loop when debug is off, and each line's text is built by
        // the supplier only when it is logged.
        if (logger.isDebugEnabled()) {
            for (final ApiResults data : result) {
                logger.debug(() -> "url: " + data.getUrl() + ", " + data.getMetrics());
            }
        }
    }

    @Override
    void handleResult(List<ApiResults> result) {
        onSearchConsoleData(result);
    }
}
