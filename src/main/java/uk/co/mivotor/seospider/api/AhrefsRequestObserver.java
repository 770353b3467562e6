package uk.co.mivotor.seospider.api;

import java.util.List;

import seo.spider.google.service.ServiceObserver;

import uk.co.mivotor.seospider.api.metrics.ApiResults;

/**
 * Ahrefs results are forwarded to the observer's onDataCleared callback.
 */
public class AhrefsRequestObserver extends ApiRequestObserver<List<ApiResults>> {

    public AhrefsRequestObserver(String name, ServiceObserver service) {
        super(name, service);
    }

    void onAhrefsData(List<ApiResults> result) {
        service.onDataCleared(result);
    }

    @Override
    void handleResult(List<ApiResults> result) {
        onAhrefsData(result);
    }
}
