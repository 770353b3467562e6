/*
 * Moves service responses onto the executor as delivery tasks. skipNextResponse sets a flag that
 * the next task of either kind clears instead of delivering, so one later response is dropped.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.model.GaData;

import java.util.concurrent.ExecutorService;

import seo.spider.googleanalytics.service.GaResponseListener;

/**
 * The call back class for the google analytics response.
 */
public class GaResponseDispatcher implements GaResponseListener {

    private final ExecutorService exec;
    final GaResponseListener listener;
    /**
     * The delivery tasks read and clear this flag on the executor thread.
     */
    boolean skipNext = false;

    GaResponseDispatcher(ExecutorService exec, GaResponseListener listener) {
        this.exec = exec;
        this.listener = listener;
    }

    public void skipNextResponse() {
        skipNext = true;
    }

    @Override
    public void onData(GaData data) {
        exec.execute(new DataDeliveryTask(this, data));
    }

    @Override
    public void onError(String message) {
        exec.execute(new MessageDeliveryTask(this, message));
    }
}
