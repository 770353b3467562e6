package uk.co.mivotor.utils.functional;

/**
 * A consumer whose action may throw the checked exception E.
 */
@FunctionalInterface
public interface ThrowingConsumer<T, E extends Exception> {
	/**
	 * Lets a lambda throw a checked exception, which java.util.function.Consumer does not allow.
	 */
	void accept(T value) throws E;
}
