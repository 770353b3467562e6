/*
 * Keeps counters for metrics requests. recordStart adds to the total, the rows used and
 * inProgress, while recordSuccess and recordFailure each lower inProgress again. inProgress
 * therefore counts outstanding requests only while every start is matched by one finish. The
 * pending queue is shared with its owner and read live by the watermark, the progress fraction and
 * toString. reset zeros every counter but leaves the queue untouched.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.Queue;

import uk.co.mivotor.utils.functional.Callback;

public class AhrefsRequestStats {

    /**
     * This is the owner's queue, held by reference. Its current size is added to the progress
     * denominator and feeds the watermark.
     */
    private final Queue<Callback> pending;

    private int totalRequests;
    private int successfulRequests;
    private int failedRequests;
    private volatile int inProgress;
    /**
     * Holds the largest pending size seen, but it only moves when updateQueueWatermark is called.
     */
    private int queueWatermark;
    /**
     * Sum of the URL counts passed to recordStart. For example, starts with 3 and then 5 URLs give
     * 8.
     */
    private int apiRowsUsed;

    public AhrefsRequestStats(final Queue<Callback> pending) {
        this.pending = pending;
    }

    public void updateQueueWatermark() {
        queueWatermark = Math.max(queueWatermark, pending.size());
    }

    public void recordStart(final int numUrls) {
        totalRequests++;
        apiRowsUsed += numUrls;
        inProgress++;
    }

    public void recordSuccess() {
        successfulRequests++;
        inProgress--;
    }

    public void recordFailure() {
        failedRequests++;
        inProgress--;
    }

    public void reset() {
        totalRequests = 0;
        successfulRequests = 0;
        failedRequests = 0;
        inProgress = 0;
        queueWatermark = 0;
        apiRowsUsed = 0;
    }

    public int getInProgress() {
        return inProgress;
    }

    public int getSuccessfulRequests() {
        return successfulRequests;
    }

    public int getFailedRequests() {
        return failedRequests;
    }

    public int getApiRowsUsed() {
        return apiRowsUsed;
    }

    /**
     * Finished requests over all requests known so far, those started and those still queued. With
     * 4 finished, 6 started and 2 queued this gives 0.5.
     */
    public float getSuccessRate() {
        // Returns 0 before any request has started, even if items are already queued.
        float progress = 0;
        if (totalRequests != 0) {
            final int size = pending.size();
            progress = ((float) (successfulRequests + failedRequests)) / (totalRequests + size);
        }
        return progress;
    }

    @Override
    public String toString() {
        return "AhrefsRequestStats [mTotalRequests=" + totalRequests + ", mSuccessfulRequests=" + successfulRequests
                + ", mFailedRequests=" + failedRequests + ", mNumInProgress=" + inProgress
                + ", mQueueWatermark=" + queueWatermark + ", queueSize=" + pending.size() + ", mApiRowsUsed=" + apiRowsUsed + "]";
    }
}
