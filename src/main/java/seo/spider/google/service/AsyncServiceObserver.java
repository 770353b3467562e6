/*
 * Decouples event producers from the delegate. Each ServiceObserver call is queued as a task on a
 * private single-thread executor and replayed there on the delegate. The delegate therefore
 * receives events one at a time, in submission order, off the caller's thread.
 */
package seo.spider.google.service;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.Progress;

public class AsyncServiceObserver implements ServiceObserver {

	private final ServiceObserver delegate;
	private final ExecutorService executor;

	public AsyncServiceObserver(ServiceObserver delegate) {
		this.delegate = delegate;
		// One worker per instance, so events from all sources sharing this instance are serialized
		// through it. Data lists are handed over by reference, not copied.
		this.executor = Executors.newSingleThreadExecutor(
			new NamedThreadFactory("ApiServiceProgressObserverThreadAdapter"));
	}

	@Override
	public void onProgress(String api, Progress progress) {
		executor.execute(() -> delegate.onProgress(api, progress));
	}

	@Override
	public void onMessage(String api, String message) {
		executor.execute(() -> delegate.onMessage(api, message));
	}

	@Override
	public void onDataReceived(List<ApiResults> data) {
		executor.execute(() -> delegate.onDataReceived(data));
	}

	@Override
	public void onDataChanged(List<ApiResults> data) {
		executor.execute(() -> delegate.onDataChanged(data));
	}

	@Override
	public void onDataCleared(List<ApiResults> data) {
		executor.execute(() -> delegate.onDataCleared(data));
	}

	@Override
	public void onDataFailed(List<ApiResults> data) {
		executor.execute(() -> delegate.onDataFailed(data));
	}

	@Override
	public void onDataRefreshed(List<ApiResults> data) {
		executor.execute(() -> delegate.onDataRefreshed(data));
	}

}
