package uk.co.mivotor.utils.functional;

/**
 * An action with no argument and no result, run when something has happened.
 */
@FunctionalInterface
public interface Callback {
	/**
	 * Has no throws clause; use ThrowingRunnable for an action that may fail.
	 */
	void call();
}
