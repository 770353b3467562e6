package uk.co.mivotor.utils.utils;

/**
 * Something running that can be asked to stop.
 */
@FunctionalInterface
public interface Cancellable {
	void cancel();
}
