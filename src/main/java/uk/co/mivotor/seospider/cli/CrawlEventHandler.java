/*
 * Serves as the SpiderListener for a headless run, turning spider events into calls on a
 * SpiderCallback. It keeps the callback and the crawl config it was built with. The config decides
 * whether the end of crawling or the end of analysis counts as done. Progress is logged at a
 * limited rate, and task updates are logged in full.
 */
package uk.co.mivotor.seospider.cli;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.FileLoadError;
import seo.spider.spider.ProjectName;
import seo.spider.spider.SpiderErrorEvent;
import seo.spider.spider.SpiderFailEvent;
import seo.spider.spider.SpiderListener;
import seo.spider.spider.SpiderPerformance;
import seo.spider.spider.SpiderProgress;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.spider.StartUriIndication;

import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedLogger;

/**
 * Maps spider events to the callback: the end of the crawl (or of its analysis), the end of a save
 * or load, and failure, stop, cancel and error events release the waiting step, while the other
 * events are ignored or only logged.
 */
public class CrawlEventHandler implements SpiderListener {
    private static final Logger logger = LogManager.getLogger(CrawlEventHandler.class);
    /**
     * Static, so progress logging from every handler instance shares one rate limit.
     */
    private static final RateLimitedLogger rateLimitedLogger = new RateLimitedLogger(logger, 1);

    private final SpiderCallback callback;
    /**
     * Read at onDone rather than at construction, so a change to auto-analyse made before the
     * crawl ends still applies.
     */
    private final SpiderConfig config;

    public CrawlEventHandler(SpiderCallback callback, SpiderConfig config) {
        this.callback = callback;
        this.config = config;
    }

    @Override
    public void onProgress(SpiderProgress spiderProgress) {
        // Throttled, unlike onTaskUpdate below, which logs every update.
        rateLimitedLogger.info(spiderProgress);
    }

    @Override
    public void onPerformance(SpiderPerformance spiderPerformance) {
    }


    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDone() {
        // With auto-analyse on, the callback is left waiting until onAnalysisFinished; with it
        // off, the end of the crawl releases it at once.
        if (!config.getCrawlAnalysisConfig().isAutoAnalyse()) {
            callback.onAbort();
        }
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError() {
        // Errors, failures, stops and cancels all end the wait through onAbort, the same call used
        // for success, so the waiter cannot tell them apart through this callback.
        callback.onAbort();
    }

    @Override
    public void onCancelling(Cancellable cancellable) {
    }

    @Override
    public void onSpiderFailed(SpiderFailEvent spiderFailEvent) {
        callback.onAbort();
    }

    @Override
    public void onLoadError(FileLoadError fileLoadError) {
        // Load failures release the waiter, as cancelled loads do in onLoadCancelled.
        callback.onAbort();
    }

    @Override
    public void onStop() {
        callback.onAbort();
    }

    @Override
    public void onSpiderDataLoaded(StartUriIndication startUriIndication) {
    }

    @Override
    public void onCancelled(Cancellable cancellable) {
    }

    @Override
    public void onSaveComplete(SpiderErrorEvent spiderErrorEvent) {
        // A save ends its step whether it succeeds here or fails in onSaveError; the event
        // argument is not inspected.
        callback.onAbort();
    }

    @Override
    public void onSaveError(ProjectName projectName) {
        callback.onAbort();
    }

    @Override
    public void onCancel() {
        callback.onAbort();
    }

    @Override
    public void onTaskUpdate(SpiderTaskUpdate spiderTaskUpdate) {
        logger.info(spiderTaskUpdate);
    }

    @Override
    public void onLoadCancelled() {
        callback.onAbort();
    }

    @Override
    public void onSaveProgress(Progress progress) {
    }

    @Override
    public void onPostProcess() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onSaveCancelled() {
        // A cancelled save releases the waiter just as a completed one does.
        callback.onAbort();
    }

    @Override
    public void onLoadProgress(Progress loadProgress) {
    }

    @Override
    public void onResultsRefreshed() {
    }

    @Override
    public void onReadComplete() {
    }

    @Override
    public void onLicenceLimit() {
    }

    @Override
    public void onClearStart() {
    }

    @Override
    public void onClearEnd() {
    }

    @Override
    public void onAnalysisStarted() {
    }

    @Override
    public void onAnalysisProgress(Progress progress) {
    }

    /**
     * The analysis that onDone waited for has finished, so the crawl's step is done.
     */
    @Override
    public void onAnalysisFinished() {
        callback.onAbort();
    }

    @Override
    public void onTaskProgress(String taskName, Progress progress) {
    }

    @Override
    public void onTaskMessage(String taskName, String message) {
    }

    @Override
    public void onMessage(String message) {
    }
}
