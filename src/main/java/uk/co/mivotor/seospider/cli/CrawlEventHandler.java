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
 * Maps spider events to the callback: failure, stop, cancel, block, timeout and error events
 * abort, while the other events are ignored or only logged.
 */
public class CrawlEventHandler implements SpiderListener {
    private static final Logger logger = LogManager.getLogger(CrawlEventHandler.class);
    /**
     * Progress updates are frequent, so they go through a rate-limited logger.
     */
    private static final RateLimitedLogger rateLimitedLogger = new RateLimitedLogger(logger, 1);

    private final SpiderCallback callback;
    private final SpiderConfig config;

    public CrawlEventHandler(SpiderCallback callback, SpiderConfig config) {
        this.callback = callback;
        this.config = config;
    }

    @Override
    public void logStatus(SpiderProgress spiderProgress) {
        rateLimitedLogger.info(spiderProgress);
    }

    @Override
    public void onPerformance(SpiderPerformance spiderPerformance) {
    }


    @Override
    public void onSpiderStarted() {
    }

    @Override
    public void onSpiderPaused() {
    }

    @Override
    public void onSpiderResumed() {
    }

    @Override
    public void onSpiderDone() {
        // When crawl analysis is enabled, the end of the spider run does not end the process here,
        // so the analysis can run first.
        if (!config.getCrawlAnalysisConfig().isEnabled()) {
            callback.onAbort();
        }
    }

    @Override
    public void onSpiderIdle() {
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onSpiderRetry() {
    }

    @Override
    public void onSpiderQueued() {
    }

    @Override
    public void onCrawlError() {
        callback.onAbort();
    }

    @Override
    public void onCancelAcknowledged(Cancellable cancellable) {
    }

    @Override
    public void onSpiderFailed(SpiderFailEvent spiderFailEvent) {
        callback.onAbort();
    }

    @Override
    public void onSpiderAborted(FileLoadError fileLoadError) {
        callback.onAbort();
    }

    @Override
    public void onSpiderStopped() {
        callback.onAbort();
    }

    @Override
    public void onSpiderHalted(StartUriIndication startUriIndication) {
    }

    @Override
    public void onCancelDone(Cancellable cancellable) {
    }

    @Override
    public void onSpiderError(SpiderErrorEvent spiderErrorEvent) {
        callback.onAbort();
    }

    @Override
    public void onSpiderTimeout(ProjectName projectName) {
        callback.onAbort();
    }

    @Override
    public void onSpiderCancelled() {
        callback.onAbort();
    }

    @Override
    public void logSpiderEvent(SpiderTaskUpdate spiderTaskUpdate) {
        // Task updates are logged in full, with no rate limit.
        logger.info(spiderTaskUpdate);
    }

    @Override
    public void onSpiderBlocked() {
        callback.onAbort();
    }

    @Override
    public void onFinalProgress(Progress progress) {
    }

    @Override
    public void onSpiderWarning() {
    }

    @Override
    public void onSpiderReset() {
    }
}
