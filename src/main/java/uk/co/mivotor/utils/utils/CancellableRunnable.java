package uk.co.mivotor.utils.utils;

/**
 * Runs a task on an executor unless it was cancelled while it waited in the queue.
 */
public class CancellableRunnable implements Runnable {
	private final CancellableTask task;
	/**
	 * Volatile because it is set by the caller and read on the executor thread.
	 */
	private volatile boolean cancelled = false;

	public CancellableRunnable(final CancellableTask task) {
		this.task = task;
	}

	/**
	 * Also passed on to a task that is already running, which then stops at its next check.
	 */
	public void cancel() {
		cancelled = true;
		task.cancel();
	}

	@Override
	public void run() {
		// A cancel that arrives after this check is not seen here; task.cancel reaches the running
		// task instead.
		if (!cancelled) {
			task.perform();
		}
	}
}
