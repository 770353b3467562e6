/*
 * Adapts this source's callbacks onto ApiRequestObserver, and every result ends in
 * onAnalyticsData.
 */
package uk.co.mivotor.seospider.api;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.service.ServiceObserver;

import uk.co.mivotor.seospider.api.metrics.ApiResults;

/**
 * Passes the results of Google Analytics requests to the {@link ServiceObserver}.
 */
public class AnalyticsRequestObserver extends ApiRequestObserver<List<ApiResults>> {
    private static final Logger logger = LogManager.getLogger(AnalyticsRequestObserver.class);

    public AnalyticsRequestObserver(String name, ServiceObserver service) {
        super(name, service);
    }

    public void onAnalyticsData(List<ApiResults> result) {
        // Logged on every delivery, including the error path, because onAnalyticsError also
        // reaches here through handleResult.
        logger.info("GAApiRequestObserver finished");
        service.onDataReceived(result);
    }

    /**
     * Results arrive before the message: acceptWithMessage calls handleResult first and then the
     * service's onMessage.
     */
    public void onAnalyticsError(List<ApiResults> result, String message) {
        acceptWithMessage(result, message);
    }

    @Override
    void handleResult(List<ApiResults> result) {
        onAnalyticsData(result);
    }
}
