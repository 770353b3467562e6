/*
 * Wraps a LogZipFileWriterCallback so that each notification is handed to the given executor
 * instead of running on the calling thread, such as the writer's background thread. Each method
 * returns once the call is queued, and the thread and order of delivery follow the executor.
 */
package uk.co.mivotor.utils.utils;

import java.util.concurrent.Executor;

public class LogZipFileWriterCallbackContextSwitcher implements LogZipFileWriterCallback {

	private final LogZipFileWriterCallback callback;
	private final Executor executor;


	public LogZipFileWriterCallbackContextSwitcher(LogZipFileWriterCallback callback, Executor executor) {
		this.callback = callback;
		this.executor = executor;
	}


	@Override
	public void logZipFileWriterProgressUpdate(Progress progress) {
		executor.execute(() -> {
			callback.logZipFileWriterProgressUpdate(progress);
		});
	}


	@Override
	public void logZipWriteComplete() {
		executor.execute(() -> {
			callback.logZipWriteComplete();
		});
	}


	@Override
	public void logZipWriterFailed(String reason) {
		executor.execute(() -> {
			callback.logZipWriterFailed(reason);
		});
	}

}
