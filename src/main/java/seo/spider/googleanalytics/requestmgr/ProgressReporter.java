package seo.spider.googleanalytics.requestmgr;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.googleanalytics.GARequestBatchIterator;
import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;
import uk.co.mivotor.utils.utils.Progress;

/**
 * A delegate for both the {@link GaRequestMgrState}s that provides:
 * <ul>
 * <li>logic required to calculate progress</li>
 * <li>an API to report updated progress</li>
 * </ul>
 *
 */
class ProgressReporter {
    private static final Logger logger = LogManager.getLogger(ProgressReporter.class);

    /** Listener on which to publish progress. */
    private final AnalyticsRequestObserver listener;
    private final GARequestBatchIterator sliceSource;

    /**
     * Construct a ProgressReporter with:
     * <ul>
     * <li>{@code iListener} on which to publish progress</li>
     * <li>list of slices which we are trying to make progress over</li>
     * </ul>
     *
     */
    ProgressReporter(final GARequestBatchIterator slices, final AnalyticsRequestObserver iListener) {
        listener = iListener;
        sliceSource = slices;

        float progress = 0.0f;
        // Reports 0 progress as soon as it is constructed.
        publishProgress(progress);
    }

    void onProgress(final int currentIndex,
                    final int totalResultsAvailable) {

        // With 0 batches this divides by zero and gives Infinity.
        float sliceFraction = 1.0f / ((float) sliceSource.getTotalBatches());
        // Expects getBatchIndex to be 1-based for the slice currently being fetched.
        float currSliceProgressStart = (sliceSource.getBatchIndex() - 1) * sliceFraction;

        // Assumes pages of 10000 rows; for example 25000 results gives 3 requests, and 0 results
        // still counts as 1.
        int totRequestsForSlice = Math.max((int) Math.ceil(totalResultsAvailable / 10000.0f), 1);
        // For example index 10001 is request 2 of the slice.
        int currRequestInSlice = (currentIndex / 10000) + 1;
        // Measured at the start of the request, so the first request of one shows the slice as
        // complete.
        float requestProgress = (float) currRequestInSlice / totRequestsForSlice;
        // For example with 4 slices, slice 2 and request 1 of 2 gives 0.25 + 0.25*0.5 = 0.375.
        float progress = currSliceProgressStart + (sliceFraction * requestProgress);
        logger.debug(() -> "currentIndex: " + currentIndex
                + ", totalResultsAvailable: " + totalResultsAvailable
                + ", sliceFraction: " + sliceFraction
                + ", currSliceProgressStart: " + currSliceProgressStart
                + ", totRequestsForSlice: " + totRequestsForSlice
                + ", currRequestInSlice: " + currRequestInSlice
                + ", requestProgress: " + requestProgress);
        publishProgress(progress);
    }


    /**
     * Publish the specified {@code progress} fraction to any registered listener
     *
     * @param progress
     *     The progress to be published to the registered listener.
     */
    private void publishProgress(final float progress) {

        if (null != listener) {
            // PASS the progress along
            listener.reportProgress(new Progress(progress, "Analytics"));
        }


    }
}
