/*
 * Sends one page request and reports the outcome to the given listener.
 */
package seo.spider.googleanalytics.service;

public interface GaRequestSender {
    void send(final GaRequestData request, final GaResponseListener listener);
}
