package uk.co.mivotor.utils.utils;

/**
 * Cancelling only sets mCancelled; perform is expected to look at it between steps.
 */
public abstract class AbstractCancellableTask implements CancellableTask {
	/**
	 * Volatile because cancel is usually called from a thread other than the one running perform.
	 */
	protected volatile boolean mCancelled = false;

	@Override
	public void cancel() {
		mCancelled = true;
	}
}
