package uk.co.mivotor.utils.utils;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Passes messages on to a consumer at most once per interval. A message that comes too soon is
 * held back, replacing any held before it, and flush passes on the one held.
 */
public class RateLimitedMessageForwarder<T> {
	/**
	 * The first message always goes straight through, because lastForwardTime starts at 0.
	 */
	private final Consumer<T> consumer;
	private final long intervalMs;
	private long lastForwardTime = 0;
	private Supplier<T> pending;

	public RateLimitedMessageForwarder(final Consumer<T> consumer, final long intervalMs) {
		this.consumer = consumer;
		this.intervalMs = intervalMs;
	}

	/**
	 * The supplier is only called for a message that is passed on.
	 */
	public synchronized void forward(final Supplier<T> message) {
		final long now = System.currentTimeMillis();
		if (now - lastForwardTime >= intervalMs) {
			lastForwardTime = now;
			// A message passed on drops the one held, so a later flush cannot send an older
			// message after a newer one.
			pending = null;
			consumer.accept(message.get());
		} else {
			pending = message;
		}
	}

	/**
	 * Passes on the message held back, if any, whatever the time since the last one.
	 */
	public synchronized void flush() {
		if (pending != null) {
			final Supplier<T> message = pending;
			pending = null;
			// A flush starts a new interval, so a forward soon after it is held back.
			lastForwardTime = System.currentTimeMillis();
			consumer.accept(message.get());
		}
	}
}
