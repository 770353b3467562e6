/*
 * Adapts this source's callbacks onto ApiRequestObserver; results from both the success path and
 * the error path end in onMajesticData.
 */
package uk.co.mivotor.seospider.api;

import java.util.List;

import seo.spider.google.service.ServiceObserver;

import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Results are forwarded to the observer's onDataFailed callback. ApiServiceHub hands this
 * observer to the Ahrefs source.
 */
public class MajesticRequestObserver extends ApiRequestObserver<List<ApiResults>> {

    public MajesticRequestObserver(String name, ServiceObserver service) {
        super(name, service);
    }

    public void onMajesticData(List<ApiResults> result) {
        service.onDataFailed(result);
    }

    /**
     * Delivers the result through handleResult, then passes the message to the service's onMessage
     * under this observer's name.
     */
    public void onMajesticError(List<ApiResults> result, String message) {
        acceptWithMessage(result, message);
    }

    /**
     * Forwards to the service's onProgress, tagged with this observer's name.
     */
    public void onProgress(Progress progress) {
        reportProgress(progress);
    }

    @Override
    void handleResult(List<ApiResults> result) {
        onMajesticData(result);
    }
}
