package uk.co.mivotor.utils.utils;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.logging.log4j.Logger;

/**
 * Logs at most one message per interval; messages that arrive sooner are dropped, so a tight loop
 * can report its progress without flooding the log.
 */
public class RateLimitedLogger {
	private final Logger logger;
	private final long intervalMs;
	/**
	 * Starts at 0, so the first message is always logged.
	 */
	private long lastLogTime = 0;

	public RateLimitedLogger(final Logger logger, final int intervalSeconds) {
		this.logger = logger;
		// An interval of 0 logs every message.
		this.intervalMs = TimeUnit.SECONDS.toMillis(intervalSeconds);
	}

	public void info(final Object message) {
		if (isDue()) {
			logger.info(message);
		}
	}

	/**
	 * The message is only built when it is logged.
	 */
	public void info(final Supplier<?> message) {
		if (isDue()) {
			logger.info(message.get());
		}
	}

	/**
	 * Synchronized so two threads cannot both pass in the same interval.
	 */
	private synchronized boolean isDue() {
		final long now = System.currentTimeMillis();
		// Wall-clock time, so a clock set back stops logging until it catches up.
		if (now - lastLogTime >= intervalMs) {
			lastLogTime = now;
			return true;
		}
		return false;
	}
}
