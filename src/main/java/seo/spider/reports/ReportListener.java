package seo.spider.reports;

import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

public interface ReportListener {
	/** Attach cancellable to be notified if user cancels the report */
	void attachCancellable(final Cancellable cancellable);

	/* Finished with status. Status may be a cancellation. */
	void onStatusChange(final ReadCancelReason status);

	/**
	 * Called repeatedly while a report runs, with the current position and total where known.
	 */
	void onProgress(final SpiderTaskUpdate status);

	void onStart();

	void onFinish();

	void onMessage(final StatusMessage message);
}
