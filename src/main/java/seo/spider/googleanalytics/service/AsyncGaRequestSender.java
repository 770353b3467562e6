/*
 * Makes sending non-blocking by handing each request to a single background thread. That thread
 * runs a BatchGaRequestSender, and the response or error callbacks fire on the same thread.
 */
package seo.spider.googleanalytics.service;

import com.google.api.services.analytics.Analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class AsyncGaRequestSender implements GaRequestSender {
    private static final Logger logger = LogManager.getLogger(AsyncGaRequestSender.class);

    /**
     * A single thread means requests run one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("GA Service"));
    private final GaRequestSender delegate;

    public AsyncGaRequestSender(final Analytics analytics) {
        this.delegate = new BatchGaRequestSender(analytics);
    }

    @Override
    public void send(final GaRequestData request, final GaResponseListener listener) {
        logger.debug(() -> "sendRequest " + request);

        // This returns immediately; the listener's onData or onError is called later on the "GA
        // Service" thread.
        executor.execute(() -> delegate.send(request, listener));
    }
}
