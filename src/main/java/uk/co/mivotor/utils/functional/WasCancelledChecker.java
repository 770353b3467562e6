package uk.co.mivotor.utils.functional;

/**
 * Asked between steps of a long job; throws InterruptedException once the job has been cancelled.
 */
@FunctionalInterface
public interface WasCancelledChecker {
	/**
	 * Returns normally for as long as the job is still wanted.
	 */
	void check() throws InterruptedException;

	/**
	 * Runs onCancel before the InterruptedException leaves, so a resource held by the caller can be
	 * released.
	 */
	default void check(Runnable onCancel) throws InterruptedException {
		try {
			check();
		} catch (InterruptedException e) {
			// If onCancel throws, its exception replaces the InterruptedException.
			onCancel.run();
			throw e;
		}
	}
}
