/*
 * Receives either the response data or an error message for a sent request.
 */
package seo.spider.googleanalytics.service;

import com.google.api.services.analytics.model.GaData;

public interface GaResponseListener {
    void onData(final GaData data);
    void onError(final String message);
}
