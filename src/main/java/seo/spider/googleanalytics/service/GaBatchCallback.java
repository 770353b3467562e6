/*
 * Adapts the Google client's batch callback to GaResponseListener. A success passes the GaData on
 * unchanged, and a failure passes only the error message text.
 */
package seo.spider.googleanalytics.service;

import com.google.api.client.googleapis.batch.BatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonErrorContainer;
import com.google.api.client.http.HttpHeaders;
import com.google.api.services.analytics.model.GaData;

class GaBatchCallback implements BatchCallback {

    private final GaResponseListener listener;

    GaBatchCallback(final GaResponseListener aListener) {
        listener = aListener;
    }

    public void onData(final GaData responseData, final HttpHeaders headers) {
        listener.onData(responseData);
    }

    public void onError(final GoogleJsonErrorContainer e, final HttpHeaders responseHeaders) {
        // Only the message is kept; the error code and the headers are dropped.
        listener.onError(e.getError().getMessage());
    }

    @Override
    public void onFailure(Object e, HttpHeaders responseHeaders) {
        // The callback is raw, so the objects are cast to the GaData and GoogleJsonErrorContainer
        // types given when the call was queued.
        onError((GoogleJsonErrorContainer) e, responseHeaders);
    }

    @Override
    public void onSuccess(Object t, HttpHeaders responseHeaders) {
        onData((GaData) t, responseHeaders);
    }
}
