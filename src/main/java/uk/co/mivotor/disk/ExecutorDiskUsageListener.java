/*
 * Decorator that submits each delegate call to the given executor, rather than running the
 * delegate on the thread that reports the DiskUsage.
 */
package uk.co.mivotor.disk;

import java.util.concurrent.ExecutorService;

public class ExecutorDiskUsageListener implements DiskUsageListener {
	private final ExecutorService executor;
	private final DiskUsageListener delegate;

	public ExecutorDiskUsageListener(ExecutorService executor, DiskUsageListener delegate) {
		this.executor = executor;
		this.delegate = delegate;
	}

	@Override
	public void onDiskUsage(DiskUsage usage) {
		executor.execute(() -> delegate.onDiskUsage(usage));
	} 
}
