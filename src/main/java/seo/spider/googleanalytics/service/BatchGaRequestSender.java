/*
 * Sends one page request to the Analytics reporting API. It builds a data.ga.get call from the
 * request's profile, dates, metrics, dimension, segment, start index, descending sort and row
 * limit. When the filter text is non-empty it adds a contains-filter, then queues the call in a
 * one-item batch and executes it synchronously. Results and API errors reach the listener through
 * GaBatchCallback, and any thrown exception is reported through onError.
 */
package seo.spider.googleanalytics.service;

import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.json.GoogleJsonErrorContainer;
import com.google.api.services.analytics.Analytics;

import java.text.NumberFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.googleanalytics.GAApiRequestData;

/**
 * Handles batching and eventual sending of requests to the GA service.
 */
class BatchGaRequestSender implements GaRequestSender {
    private final static Logger logger = LogManager.getLogger(BatchGaRequestSender.class.getName());

    private final Analytics analytics;

    BatchGaRequestSender(final Analytics analytics) {
        this.analytics = analytics;
    }


    @Override
    public void send(final GaRequestData request, final GaResponseListener listener) {
        try
        {
            // A new batch is created on every call. GaRequestInitializer sets the timeouts and
            // retries on its HTTP requests.
            BatchRequest batchRequest = analytics.batch(new GaRequestInitializer(this));
            GAApiRequestData apiRequestData = request.getRequest();
            NumberFormat nf = NumberFormat.getInstance();


            logger.info("Sending GA Request: profileId=" + apiRequestData.getProfileId() +
                    ", startDate=" + apiRequestData.getStartDate() +
                    ", endDate=" + apiRequestData.getEndDate() +
                    ", metrics=" + request.getMetrics() +
                    ", quotaUser=" + apiRequestData.getQuotaUser() +
                    ", domainFilter=" + request.getDomainFilter() +
                    ", dimension=" + request.getDimension().getApiNames() +
                    ", segmentId=" + apiRequestData.getSegmentId() +
                    ", startIdx=" + nf.format(request.getIndex()) +
                    ", sort=" + request.getSortMetricName() +
                    ", maxResults=" + nf.format(request.getMaxRows()));


            // The profile id gets the "ga:" prefix that the API expects in table ids.
            Analytics.Data.Ga.Get get = analytics.data().ga()
                    .get("ga:" + apiRequestData.getProfileId(), apiRequestData.getStartDate(),
                            apiRequestData.getEndDate(), request.getMetrics());
            get.setQuotaUser(apiRequestData.getQuotaUser());
            get.setDimensions(request.getDimension().getApiNames());
            get.setSegment(apiRequestData.getSegmentId());
            // The start index is 1-based, which matches the context's nextRequestIndex starting at
            // 1.
            get.setStartIndex(request.getIndex());
            // The leading '-' asks for descending order on the batch's sort metric, so the rows
            // with the highest values come first.
            get.setSort('-' + request.getSortMetricName());
            get.setMaxResults(request.getMaxRows());

            // apply filters
            String lDomainFilterString = request.getDomainFilter();
            // An empty string means no filter. A null value throws NullPointerException here,
            // which the catch below reports as an error.
            if (!lDomainFilterString.isEmpty()) {
                String filterString = buildFilter(request);
                logger.info("setting filter to " + filterString);
                get.setFilters(filterString);
            }


            GaBatchCallback callback = new GaBatchCallback(listener);

            // execute sends the single queued call and runs the callback before returning, so the
            // listener is notified within this method.
            get.queue(batchRequest, GoogleJsonErrorContainer.class, callback);
            batchRequest.execute();
        } catch(Exception e) {
            // Any exception raised while building or executing is reported as an error.
            // getLocalizedMessage can be null.
            listener.onError(e.getLocalizedMessage());
        }
    }


    private String buildFilter(final GaRequestData request) {
        // "=@" is the Analytics "contains substring" operator, so the label L and filter "/blog"
        // give "L=@/blog".
        return request.getDimension().getLabel() + "=@" + request.getDomainFilter();
    }
}
