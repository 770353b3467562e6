package uk.co.mivotor.seospider.api;

import java.util.List;

import seo.spider.google.service.ServiceObserver;

import uk.co.mivotor.seospider.api.metrics.ApiResults;

/**
 * Majestic results are forwarded to the observer's onDataFailed callback.
 */
public class MajesticRequestObserver extends ApiRequestObserver<List<ApiResults>> {

    public MajesticRequestObserver(String name, ServiceObserver service) {
        super(name, service);
    }

    void onMajesticData(List<ApiResults> result) {
        service.onDataFailed(result);
    }

    @Override
    void handleResult(List<ApiResults> result) {
        onMajesticData(result);
    }
}
