/*
 * Returns the asynchronous sender wrapped around a batch sender for the given client.
 */
package seo.spider.googleanalytics.service;

import com.google.api.services.analytics.Analytics;

public class GaRequestSenderFactory {
    public static GaRequestSender create(final Analytics analytics) {
        return new AsyncGaRequestSender(analytics);
    }
}
