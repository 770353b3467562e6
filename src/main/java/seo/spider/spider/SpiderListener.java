/*
 * Callback contract for the spider lifecycle: starting, pausing, resuming, stopping, loading and
 * saving crawl data, clearing, post-crawl analysis and progress. It also includes the events
 * inherited from ProgressListener and LicenceListener. ExecutorSpiderListener implements it by
 * forwarding every call through an Executor.
 */
package seo.spider.spider;

import seo.spider.ui.LicenceListener;

import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;

public interface SpiderListener extends ProgressListener, LicenceListener {
	/**
	 * Reports completed, active and waiting counts. The plain Progress overload of onProgress
	 * comes from an inherited interface.
	 */
	public abstract void onProgress(SpiderProgress spiderProgress);

	public abstract void onPerformance(SpiderPerformance spiderPerformance);

	public abstract void onStart();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onStop();
	
	public abstract void onReset();
	
	public abstract void onLoadProgress(Progress loadProgress);

	public abstract void onFinish();
	
	public abstract void onComplete();

	public abstract void onError();

	public abstract void onCancel();

	public abstract void onSaveProgress(Progress saveProgress);

	public abstract void onIdle();

	public abstract void onDone();

	public abstract void onCancelling(Cancellable cancellable);

	public abstract void onSpiderFailed(SpiderFailEvent spiderFailEvent);
	
	public abstract void onLoadError(FileLoadError fileLoadError);

	public abstract void onResultsRefreshed();

	public abstract void onSpiderDataLoaded(StartUriIndication startUriIndication);

	public abstract void onCancelled(Cancellable cancellable);

	void onSaveComplete(SpiderErrorEvent spiderErrorEvent);

	void onSaveError(ProjectName projectName);

	void onPostProcess();

	void onTaskUpdate(SpiderTaskUpdate spiderTaskUpdateEvent);

	void onLoadCancelled();

	void onSaveCancelled();

	void onReadComplete();

	void onClearStart();

	void onClearEnd();

	void onAnalysisStarted();

	void onAnalysisProgress(Progress progress);

	void onAnalysisFinished();
}
