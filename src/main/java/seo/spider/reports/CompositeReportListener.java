/*
 * Forwards every ReportListener callback to each listener added so far, in the order they were
 * added. A report task can then drive several listeners through one object. A listener added after
 * a callback has gone out does not receive that callback.
 */
package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

/** Dispatch callbacks of other listeners. */
public class CompositeReportListener implements ReportListener {
	private final List<ReportListener> listeners;

	public CompositeReportListener() {
		listeners = new LinkedList<>();
	}

	/**
	 * Duplicates are not filtered, so adding the same listener twice makes it receive every
	 * callback twice.
	 */
	public void addListener(final ReportListener listener) {
		listeners.add(listener);
	}

	@Override
	public void attachCancellable(Cancellable cancellable) {
		// Every registered listener receives the same Cancellable instance, so any of them can
		// cancel the one running task.
		listeners.forEach(x -> x.attachCancellable(cancellable));
	}

	@Override
	public void onStatusChange(final ReadCancelReason status) {
		listeners.forEach(x -> x.onStatusChange(status));
	}

	@Override
	public void onProgress(final SpiderTaskUpdate status) {
		for (ReportListener listener : listeners) {
			listener.onProgress(status);
		}
	}

	@Override
	public void onStart() {
		for (ReportListener listener : listeners) {
			listener.onStart();
		}
	}

	@Override
	public void onFinish() {
		for (ReportListener listener : listeners) {
			listener.onFinish();
		}
	}

	@Override
	public void onMessage(final StatusMessage message) {
		for (ReportListener listener : listeners) {
			listener.onMessage(message);
		}
	}

}
