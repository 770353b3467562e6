/*
 * Wraps another SpiderListener so that each callback is submitted as a task to an Executor instead
 * of being called directly. Every method builds a Runnable, either a method reference or a lambda,
 * that makes the matching call on the wrapped listener and hands it to the executor. Arguments are
 * captured as they are when the event is raised. Which thread the wrapped listener runs on,
 * whether the caller waits, and whether events keep the order they were raised in all depend on
 * the executor supplied.
 */
package seo.spider.spider;

import java.util.concurrent.Executor;

import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;

public class ExecutorSpiderListener implements SpiderListener {

	/**
	 * Receives one task per forwarded event, so it alone decides the thread and ordering of the
	 * wrapped listener's calls.
	 */
	private final Executor executor;
	private final SpiderListener listener;

	/**
	 * Neither argument is null-checked, so a null one only surfaces when an event is forwarded.
	 */
	public ExecutorSpiderListener(SpiderListener listener, Executor executor) {
		this.listener = listener;
		this.executor = executor;
	}
	
	@Override
	public void onStop() {
		// Exceptions thrown by the wrapped listener are raised inside the submitted task, so
		// depending on the executor they may never reach the code that raised the event.
		executor.execute(listener::onStop);
	}
	
	@Override
	public void onReset() {
		executor.execute(listener::onReset);
	}

	@Override
	public void onLoadProgress(Progress loadProgress) {
		// The Progress reference is captured, not copied. If the producer changes that object
		// before the task runs, the listener sees the later state.
		executor.execute(() -> {
					listener.onLoadProgress(loadProgress);
				});
	}

	@Override
	public void onFinish() {
		executor.execute(listener::onFinish);
	}

	@Override
	public void onComplete() {
		executor.execute(listener::onComplete);
	}

	@Override
	public void onError() {
		executor.execute(listener::onError);
	}

	@Override
	public void onPerformance(SpiderPerformance spiderPerformance) {
		executor.execute(() -> {
					listener.onPerformance(spiderPerformance);
		});
	}

	@Override
	public void onStart() {
		executor.execute(listener::onStart);
	}

	@Override
	public void onPause() {
		executor.execute(listener::onPause);
	}

	@Override
	public void onProgress(final SpiderProgress spiderProgress) {
		executor.execute(() -> {
					listener.onProgress(spiderProgress);
		});
	}
	
	@Override
	public void onCancel() {
		executor.execute(listener::onCancel);
	}

	@Override
	public void onSaveProgress(Progress progress) {
		executor.execute(() -> {
					listener.onSaveProgress(progress);
		});

	}

	@Override
	public void onIdle() {
		executor.execute(listener::onIdle);
	}

	@Override
	public void onDone() {
		executor.execute(listener::onDone);
	}

	@Override
	public void onCancelling(Cancellable cancellable) {
		executor.execute(() -> {
					listener.onCancelling(cancellable);
		});
	}

	@Override
	public void onSpiderFailed(SpiderFailEvent spiderFailEvent) {
		executor.execute(() -> {
					listener.onSpiderFailed(spiderFailEvent);
		});
	}

	@Override
	public void onLoadError(FileLoadError fileLoadError) {
		executor.execute(() -> {
					listener.onLoadError(fileLoadError);
		});

	}

	@Override
	public void onResultsRefreshed() {
		executor.execute(listener::onResultsRefreshed);
	}

	@Override
	public void onCancelled(Cancellable cancellable) {
		executor.execute(() -> {
					listener.onCancelled(cancellable);
		});
	}

	@Override
	public void onSaveComplete(SpiderErrorEvent spiderErrorEvent) {
		executor.execute(() -> listener.onSaveComplete(spiderErrorEvent));
	}

	@Override
	public void onSaveError(ProjectName projectName) {
		executor.execute(() -> listener.onSaveError(projectName));
	}

	@Override
	public void onPostProcess() {
		executor.execute(listener::onPostProcess);
	}

	@Override
	public void onTaskUpdate(SpiderTaskUpdate spiderTaskUpdate) {
		executor.execute(() -> listener.onTaskUpdate(spiderTaskUpdate));
	}

	@Override
	public void onSpiderDataLoaded(StartUriIndication startUriIndication) {
		executor.execute(() -> listener.onSpiderDataLoaded(startUriIndication));
	}

	@Override
	public void onResume() {
		executor.execute(listener::onResume);
	}

	@Override
	public void onLoadCancelled() {
		executor.execute(listener::onLoadCancelled);
	}

	@Override
	public void onSaveCancelled() {
		executor.execute(listener::onSaveCancelled);
	}

	@Override
	public void onReadComplete() {
		executor.execute(listener::onReadComplete);
	}

	@Override
	public void onLicenceLimit() {
		executor.execute(listener::onLicenceLimit);
	}

	@Override
	public void onClearStart() {
		executor.execute(listener::onClearStart);
	}

	@Override
	public void onClearEnd() {
		executor.execute(listener::onClearEnd);
	}

	@Override
	public void onAnalysisStarted() {
		executor.execute(listener::onAnalysisStarted);
	}

	@Override
	public void onAnalysisFinished() {
		executor.execute(listener::onAnalysisFinished);
	}

	@Override
	public void onAnalysisProgress(Progress progress) {
		executor.execute(() -> listener.onAnalysisProgress(progress));
	}

	/**
	 * This is a separate overload from onProgress(SpiderProgress), and Java picks between them by
	 * the argument's static type. It must be forwarded on its own.
	 */
	@Override
	public void onProgress(Progress progress) {
		executor.execute(() -> listener.onProgress(progress));
	}

	/**
	 * The task name and progress are captured together, so the listener receives the pair exactly
	 * as passed.
	 */
	@Override
	public void onTaskProgress(String taskName, Progress progress) {
		executor.execute(() -> listener.onTaskProgress(taskName, progress));
	}

	@Override
	public void onTaskMessage(String taskName, String message) {
		executor.execute(() -> listener.onTaskMessage(taskName, message));
	}

	@Override
	public void onMessage(String message) {
		executor.execute(() -> listener.onMessage(message));
	}
}
