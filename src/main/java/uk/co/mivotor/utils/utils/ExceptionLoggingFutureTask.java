/*
 * Wraps a Runnable in a FutureTask so a failure is raised as soon as the task finishes, rather
 * than held until someone calls get.
 */
package uk.co.mivotor.utils.utils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExceptionLoggingFutureTask extends FutureTask<Object> {
	private static final Logger logger = LogManager.getLogger(ExceptionLoggingFutureTask.class);

	public ExceptionLoggingFutureTask(final Runnable runnable) {
		super(runnable, null);
	}

	@Override
	protected void done() {
		try {
			// Cancelled tasks are skipped because get would throw CancellationException, which the
			// catch does not cover.
			if (!isCancelled()) {
				get(); // repackages any exception from the runnable for us to deal with
			}
		} catch (ExecutionException | InterruptedException e) {
			logger.trace("Exception in TaskQueue FutureTask: " + e.getCause(), e.getCause());
			// The cause is logged at trace level, then rethrown as an AssertionError from done on
			// the thread that completed the task.
			throw new AssertionError(e);
		}
	}
}
