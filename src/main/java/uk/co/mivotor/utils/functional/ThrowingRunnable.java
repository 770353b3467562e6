package uk.co.mivotor.utils.functional;

/**
 * An action with no argument that may throw the checked exception E.
 */
@FunctionalInterface
public interface ThrowingRunnable<E extends Exception> {
	/**
	 * Unlike Runnable.run, this may throw the checked exception E.
	 */
	void call() throws E;
}
