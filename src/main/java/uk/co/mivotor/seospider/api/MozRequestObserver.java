/*
 * Adapts this source's callbacks onto ApiRequestObserver, delivering each result to the service's
 * onDataRefreshed through onMozData.
 */
package uk.co.mivotor.seospider.api;

import java.util.List;

import seo.spider.google.service.ServiceObserver;

import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.utils.utils.Progress;

public class MozRequestObserver extends ApiRequestObserver<List<ApiResults>> {

    public MozRequestObserver(String name, ServiceObserver service) {
        super(name, service);
    }

    void onMozData(List<ApiResults> result) {
        service.onDataRefreshed(result);
    }

    /**
     * Goes through accept, which calls handleResult and so onMozData. onFailure takes the same
     * path and then also reports its message.
     */
    public void onResults(List<ApiResults> result) {
        accept(result);
    }

    public void onFailure(List<ApiResults> result, String message) {
        acceptWithMessage(result, message);
    }

    public void onProgress(Progress progress) {
        reportProgress(progress);
    }

    @Override
    void handleResult(List<ApiResults> result) {
        onMozData(result);
    }
}
