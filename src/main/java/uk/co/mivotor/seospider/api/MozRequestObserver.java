package uk.co.mivotor.seospider.api;

import java.util.List;

import seo.spider.google.service.ServiceObserver;

import uk.co.mivotor.seospider.api.metrics.ApiResults;

/**
 * Moz results are forwarded to the observer's onDataRefreshed callback.
 */
public class MozRequestObserver extends ApiRequestObserver<List<ApiResults>> {

    public MozRequestObserver(String name, ServiceObserver service) {
        super(name, service);
    }

    void onMozData(List<ApiResults> result) {
        service.onDataRefreshed(result);
    }

    @Override
    void handleResult(List<ApiResults> result) {
        onMozData(result);
    }
}
