package uk.co.mivotor.utils.utils;

/**
 * A unit of work that checks for cancellation itself while it performs.
 */
public interface CancellableTask extends Cancellable {
	/**
	 * CancellableRunnable skips this when it is cancelled before the task starts.
	 */
	void perform();
}
