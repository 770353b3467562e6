/*
 * Receives the outcome of one ahrefs request and moves the follow-up work onto an executor. On
 * success it records the success, reports progress and gives the observer a single result row. On
 * failure it records the failure, reports progress and gives the observer the reason with an empty
 * row list. Both paths run the completion callback after progress is published. After cancel,
 * later outcomes are dropped without touching the stats or the observer.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.google.searchconsole.ValueCallback;

import uk.co.mivotor.seospider.api.MajesticRequestObserver;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.utils.Progress;

/**
 * A listener that executes the ahrefs result handler on the background executor.
 */
class AhrefsResultListener implements ValueCallback<AhrefsResults> {

    private static final Logger logger = LogManager.getLogger(AhrefsResultListener.class);

    private final MajesticRequestObserver resultListener;
    private final Executor executor;
    private final AhrefsRequestStats stats;
    private final Callback completionCallback;

    /**
     * The flag is checked before a task is scheduled, so outcomes already handed to the executor
     * still run after cancel.
     */
    private boolean mCancelled;

    public AhrefsResultListener(final MajesticRequestObserver resultListener,
                                final AhrefsRequestStats stats,
                                final Callback callback,
                                final Executor executor) {
        this.resultListener = resultListener;
        this.executor = executor;
        this.stats = stats;
        this.completionCallback = callback;
    }

    /**
     * Shares the observer, executor, stats and callback by reference, so both listeners feed the
     * same counters. The cancelled flag is not copied, so the new listener starts active.
     */
    public AhrefsResultListener(final AhrefsResultListener listener) {
        this.resultListener = listener.resultListener;
        this.executor = listener.executor;
        this.stats = listener.stats;
        this.completionCallback = listener.completionCallback;
    }

    public void onStart() {
        // not used
    }

    public void onComplete() {
        // not used
    }

    public void cancel() {
        this.mCancelled = true;
    }

    @Override
    public void accept(final AhrefsResults results) {
        if (mCancelled) {
            return;
        }

        executor.execute(() -> {
            // The success is counted before reportProgress, so the progress fraction already
            // includes this request.
            stats.recordSuccess();
            String encodedUrl = results.getRequester().getEncodedUrl();
            reportProgress(encodedUrl, "ahrefs request completed " + results);
            resultListener.onMajesticData(toMetricRows(results));
        });
    }

    @Override
    public void acceptWithMessage(final AhrefsResults results, final String reason) {
        if (mCancelled) {
            return;
        }

        executor.execute(() -> {
            stats.recordFailure();
            String encodedUrl = results.getRequester().getEncodedUrl();
            reportProgress(encodedUrl, "ahrefs request failed, reason " + reason);
            // A failure gives the observer no rows, only the reason.
            resultListener.onMajesticError(Collections.emptyList(), reason);
        });
    }

    private List<ApiResults> toMetricRows(AhrefsResults results) {
        String canonicalUrl = results.getRequester().getCanonicalUrl();
        // The row is keyed by the canonical URL. The encoded URL is used here only in the log
        // message.
        final ApiResults row = new ApiResults(canonicalUrl, results.getMetrics());
        return Arrays.asList(row);
    }

    private void reportProgress(String encodedUrl, String status) {

        // The supplier defers building the message, including the stats text, until debug logging
        // is enabled.
        logger.debug( () -> encodedUrl + " " + status + stats);
        final float progress = stats.getSuccessRate();
        resultListener.onProgress(new Progress(progress, "Ahrefs"));

        logger.debug( () ->"Progress: " + progress );

        // Runs after every outcome, success or failure, once progress has been sent.
        completionCallback.call();
    }
}
