package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.model.GaData;

/**
 * A runnable that passes a data response to the dispatcher's listener, unless that response is to be skipped.
 */
class DataDeliveryTask implements Runnable {
    final GaData data;
    final GaResponseDispatcher dispatcher;

    DataDeliveryTask(GaResponseDispatcher dispatcher, GaData data) {
        this.dispatcher = dispatcher;
        this.data = data;
    }

    @Override
    public void run() {
        // One skip covers one response of either kind. Taking it here clears it, so the next
        // response is delivered.
        if (!dispatcher.skipNext) {
            dispatcher.listener.onData(data);
        }
        else {
            dispatcher.skipNext = false;
        }
    }
}
