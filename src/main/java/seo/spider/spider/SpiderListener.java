package seo.spider.spider;

import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Receives crawl lifecycle, progress, save/load and sitemap callbacks. Wrap an implementation in
 * ExecutorSpiderListener to run each callback on a chosen executor instead of the calling thread.
 */
public interface SpiderListener {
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

	public abstract void onSettingsChanged(SpiderFailEvent spiderFailEvent);
	
	public abstract void onRespiderRequested(FileLoadError fileLoadError);

	public abstract void onResultsRefreshed();

	public abstract void onSpiderDataLoaded(StartUriIndication startUriIndication);

	public abstract void onCancelled(Cancellable cancellable);

	void onSitemapRead(SpiderErrorEvent spiderErrorEvent);

	void onSitemapReadFailed(ProjectName projectName);

	void onPostProcess();

	void onExport(SpiderTaskUpdate spiderTaskUpdateEvent);
}
