/*
 * Sets HTTP limits on each batch request: a 30-second connect timeout, a 60-second read timeout
 * and 2 retries.
 */
package seo.spider.googleanalytics.service;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

class GaRequestInitializer implements HttpRequestInitializer {
    final BatchGaRequestSender parent;

    GaRequestInitializer(final BatchGaRequestSender aParent) {
        parent = aParent;
    }

    @Override
    public void initialize(final HttpRequest request) {
        request.setConnectTimeout(30 * 1000); // 30 seconds
        request.setReadTimeout(60 * 1000); // 1 minute
        request.setNumberOfRetries(2);
    }
}
