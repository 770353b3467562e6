/*
 * Adapts this source's callbacks onto the shared ApiRequestObserver flow, in which every result,
 * successful or not, ends in onAhrefsData.
 */
package uk.co.mivotor.seospider.api;

import java.util.List;

import seo.spider.google.service.ServiceObserver;

import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Results are forwarded to the observer's onDataCleared callback. ApiServiceHub hands this
 * observer to the Majestic source.
 */
public class AhrefsRequestObserver extends ApiRequestObserver<List<ApiResults>> {

    public AhrefsRequestObserver(String name, ServiceObserver service) {
        super(name, service);
    }

    public void onAhrefsData(List<ApiResults> result) {
        service.onDataCleared(result);
    }

    /**
     * The error path still hands the result to handleResult, and so to onDataCleared, before the
     * message is reported under this observer's name.
     */
    public void onAhrefsError(List<ApiResults> result, String message) {
        acceptWithMessage(result, message);
    }

    /**
     * Reports through ApiRequestObserver to the service's onProgress, tagged with the name given
     * at construction.
     */
    public void updateProgress(Progress progress) {
        reportProgress(progress);
    }

    @Override
    void handleResult(List<ApiResults> result) {
        onAhrefsData(result);
    }
}
