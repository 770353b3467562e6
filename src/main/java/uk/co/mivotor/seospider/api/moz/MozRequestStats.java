/*
 * Counts URLs queued, requested and answered, and requests that succeeded or failed. After a
 * queue, success or failure it pushes a progress value to whichever observer the supplier returns
 * at that moment. The counters are plain ints with no synchronization.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.api.MozRequestObserver;
import uk.co.mivotor.utils.utils.Progress;

public class MozRequestStats {

	private final Supplier<MozRequestObserver> resultSupplier;
	private int urlsQueued;
	private int urlsRequested;
	private int urlsResponded;
	private int successfulRequests;
	private int failedRequests;

	public MozRequestStats(Supplier<MozRequestObserver> resultSupplier) {
		this.resultSupplier = resultSupplier;
	}

	public void recordQueued() {
		urlsQueued++;
		notifyProgress();
	}

	/**
	 * Recording a request sends no progress update.
	 */
	public void recordRequested(int batchSize) {
		urlsRequested += batchSize;
	}

	public void recordSuccess(int batchSize) {
		successfulRequests++;
		urlsResponded += batchSize;
		notifyProgress();
	}

	public void recordFailure() {
		failedRequests++;
		urlsResponded += urlsRequested;
		notifyProgress();
	}

	/**
	 * Resetting sends no progress update.
	 */
	public void reset() {
		urlsQueued = 0;
		urlsRequested = 0;
		urlsResponded = 0;
		successfulRequests = 0;
		failedRequests = 0;
	}

	public int getSuccessfulRequests() {
		return successfulRequests;
	}

	public int getFailedRequests() {
		return failedRequests;
	}

	public int getUrlsRequested() {
		return urlsRequested;
	}

	@Override
	public String toString() {
		return "MozRequestStats [mUrlsQueued=" + urlsQueued + ", mUrlsRequested=" + urlsRequested + ", mUrlsResponded="
			+ urlsResponded + ", mSuccessfulRequests=" + successfulRequests + ", mFailedRequests=" + failedRequests
			+ "]";
	}

	/**
	 * Progress is zero until something has responded. For example, 30 responded out of 120 queued
	 * gives 0.25.
	 */
	private float calculateProgress() {
		float progress = 0.0F;
		if (urlsResponded != 0) {
			progress = (float) urlsResponded / (float) urlsQueued;
		}
		return progress;
	}

	private void notifyProgress() {
		resultSupplier.get().onProgress(new Progress(calculateProgress(), "Mozscape"));
	}

}
