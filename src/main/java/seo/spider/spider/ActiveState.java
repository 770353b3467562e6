package seo.spider.spider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderPerformanceConfig;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.robots.RobotsAnswer;
import seo.spider.robots.RobotsFileQuery;
import seo.spider.spider.pagerenderer.RenderEngineFactory;
import seo.spider.util.events.MemoryUsage;

import uk.co.mivotor.disk.DiskUsage;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * The crawl is running: URLs are taken from the queue, checked against robots.txt and fetched on
 * the worker executor, at most the configured number at a time. Each finished page is stored and
 * its links queued, until nothing is waiting or active.
 */
public class ActiveState extends SpiderState {

	private static final Logger logger = LogManager.getLogger(ActiveState.class);

	/**
	 * How often the performance and progress figures are sent, in milliseconds.
	 */
	private static final long PERFORMANCE_UPDATE_MILLIS = 1000L;

	private final SpiderStartData context;
	private final QueueManager queueManager;
	private final SpiderConfig config;
	private final ResultsManager results;
	/**
	 * One internal URL check per start URL, since every page is judged against the start URL it
	 * was reached from.
	 */
	private final Map<String, SpiderContext2> urlChecks = new HashMap<>();
	private Timer performanceTimer;
	/**
	 * When the last URL was started, for the configured speed limit.
	 */
	private long lastFetchNanos;
	private boolean fetchScheduled;
	private boolean exited;

	public ActiveState(SpiderContext spider, SpiderStartData context) {
		super(spider, "ActiveState", MemoryMonitoringStatus.ENABLED);
		this.context = context;
		this.queueManager = context.getStorage();
		this.config = context.getScheduler().getSpiderConfig();
		this.results = context.getScheduler().getCrawlResults();
	}

	@Override
	public void onInit() {
		// Exclusions may have changed while the crawl was paused.
		queueManager.updateExcludeConfig();
		// So may the render window and user agent, which the browsers take from the engine.
		if (config.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER) {
			RenderEngineFactory.getEngine().resize(config.getCrawlConfig().getRenderWindowSize());
			RenderEngineFactory.getEngine().setUserAgent(config.getPersistableState().mUserAgentConfig.getUserAgent());
		}
		context.performanceMonitor.start();
		spider.getDiskMonitor().start();
		// A daemon timer, so it never keeps the JVM alive; onExit cancels it.
		performanceTimer = new Timer("SpiderPerformance", true);
		// The first run comes after one second and then one runs every second, both given in
		// milliseconds.
		performanceTimer.schedule(new SpiderTimerTask(spider), PERFORMANCE_UPDATE_MILLIS, PERFORMANCE_UPDATE_MILLIS);
		// Starts the first batch of fetches once monitoring is running.
		fetchNext();
	}

	@Override
	public void onExit() {
		super.onExit();
		// The delayed fetch task checks this flag, so a wait that ends after leaving this state
		// starts nothing.
		exited = true;
		// Cancelling the timer also drops any pending delayed fetch, since that task is scheduled
		// on the same timer.
		performanceTimer.cancel();
		spider.getDiskMonitor().stop();
		context.performanceMonitor.pause();
	}

	@Override
	public void onPageProcessed(MemorySpiderUrl page, RobotsAnswer answer, List<String> outlinks,
			List<String> linkedResources, List<String> resourcesToRender,
			List<MemorySpiderUrl> loadedResources, byte[] content) {
		// Results and the API receive the completed URL, not the in-memory page.
		AbstractSpiderUrl doneUrl = queueManager.complete(page);
		results.addUrl(doneUrl, ProcessMode.CRAWL);
		context.getScheduler().getApi().onAuthEvent(doneUrl);
		// A screenshot is written only when there are bytes; null or empty content skips it.
		if (content != null && content.length > 0) {
			results.getScreenshots().writeScreenshot(content, doneUrl);
		}

		// Resources the renderer loaded for the page are stored as crawled, unless they already
		// were.
		for (MemorySpiderUrl resource : loadedResources) {
			if (queueManager.markResourceDone(resource)) {
				results.addUrl(queueManager.complete(resource), ProcessMode.CRAWL);
			}
		}

		// Every link found on the page sits one level deeper than the page.
		int nextDepth = DepthLimits.nextDepth(page.getCrawlDepth());
		resourcesToRender.forEach(url -> queueManager.onResourceLoaded(doneUrl, url, nextDepth, 0));
		// Ordinary links start with a redirect count of 0.
		queueManager.queueUrls(outlinks, nextDepth, page.getEncodedUrl(), page.getRootUrl(), 0);
		// Redirect targets carry the redirect count on, so a chain stops at the configured limit.
		queueManager.queueUrls(linkedResources, nextDepth, page.getEncodedUrl(), page.getRootUrl(),
				page.getRedirectCount() + 1);

		// Comes last, after the page is stored and its links are queued, so the idle check sees
		// the new links.
		onUrlDone();
	}

	@Override
	public void onPageBlocked(MemorySpiderUrl page, RobotsAnswer answer) {
		// The config decides whether a blocked page is shown; either way it is completed in the
		// queue.
		boolean shown = SpiderUrlUtils.applyRobotsBlock(answer, config.getCrawlConfig(), page);
		AbstractSpiderUrl doneUrl = queueManager.complete(page);
		if (shown) {
			results.addUrl(doneUrl, ProcessMode.CRAWL);
			results.countBlockedByRobotsTxt(doneUrl);
		}
		onUrlDone();
	}

	@Override
	public void onStop() {
		logger.info("Pausing crawl, " + queueManager.getStats());
		context.getScheduler().getApi().reset();
		// The state changes before the listener is told about the pause.
		spider.setState(new SpiderPausedState(spider, context));
		spider.getSpiderListener().onPause();
	}

	@Override
	public void onClear() {
		context.getScheduler().getApi().clearAll();
		RenderEngineFactory.getEngine().clearCaches();
		queueManager.close();
		spider.setState(new SpiderNoDataIdleState(spider));
		spider.getSpiderListener().onError();
		spider.getSpiderListener().onDone();
	}

	@Override
	public void onRespider(SpiderUrlSelectionData data) {
		removeAndRespider(context, data.getUrls());
		// Fetching starts again because the respidered URLs may now be waiting.
		fetchNext();
	}

	@Override
	public void onRemove(SpiderUrlSelectionData data) {
		respiderUrls(context, data.getUrls());
	}

	@Override
	public void onDataReceived(List<String> additionalUrls) {
		queueUrlVariants(context, additionalUrls);
		fetchNext();
	}

	@Override
	public void onCanLoadResource(String url, ResourceLoadListener listener) {
		listener.canLoadResource(queueManager.addLoadingResource(url));
	}

	@Override
	public void onMemoryUsage(MemoryUsage memoryUsage) {
		// Pauses only when the config asks for it and the storage check flags this usage.
		if (config.getCrawlConfig().isPauseOnHighMemoryUsage()
				&& results.getStorageFactory().isSettingEnabled(memoryUsage)) {
			logger.warn("High memory usage, pausing crawl: " + memoryUsage);
			onStop();
		}
	}

	@Override
	public void onDiskUsage(DiskUsage diskUsage) {
		if (isBelowThreshold(diskUsage)) {
			logger.warn("Low disk space, pausing crawl: " + diskUsage);
			onStop();
		}
	}

	/**
	 * Sends the crawl rate and progress; the performance timer asks for this once a second.
	 */
	@Override
	public void onEnter() {
		spider.getSpiderListener().onPerformance(context.performanceMonitor.updatePerformance());
		spider.getSpiderListener().onProgress(queueManager.getStats());
	}

	private void onUrlDone() {
		context.performanceMonitor.recordSample();
		// With nothing waiting or active the crawl is over; otherwise the freed slot is filled
		// again.
		if (queueManager.isIdle()) {
			onCrawlFinished();
		} else {
			fetchNext();
		}
	}

	/**
	 * Starts fetching waiting URLs until the configured number of threads is busy. With a speed
	 * limit, URLs are started one at a time at the configured rate.
	 */
	private void fetchNext() {
		int maxThreads = config.getCrawlConfig().getMaxThreads();
		SpiderPerformanceConfig performance = config.getPersistableState().mPerformanceConfig;
		// Keeps starting URLs until the thread limit is reached or nothing is waiting.
		while (queueManager.hasWaitingUrls() && queueManager.activeCount() < maxThreads) {
			if (performance.isRateLimitEnabled()) {
				// For example, 2 URLs per second gives 500,000,000 ns between starts.
				long intervalNanos = (long) (1_000_000_000L / performance.getMaxUriPerSecond());
				// Positive while the interval since the last start has not yet passed.
				long waitNanos = lastFetchNanos + intervalNanos - System.nanoTime();
				if (waitNanos > 0) {
					scheduleFetch(waitNanos);
					// Only one wake-up is set; when it fires, fetchNext continues the loop.
					break;
				}
			}
			// Recorded for each URL started, so under a limit the next start is timed from this
			// one.
			lastFetchNanos = System.nanoTime();
			fetch(queueManager.popNextUrl());
		}
		// Also covers the case where nothing was waiting in the first place, such as an empty
		// queue at init.
		if (queueManager.isIdle()) {
			onCrawlFinished();
		}
	}

	/**
	 * Fetching resumes on the command executor once the wait is over, if the crawl is still
	 * running in this state.
	 */
	private void scheduleFetch(long waitNanos) {
		// At most one wake-up is pending; further calls during the wait are ignored.
		if (!fetchScheduled) {
			fetchScheduled = true;
			// The delay is rounded down to whole milliseconds but is at least 1 ms, so 400,000 ns
			// waits 1 ms rather than 0.
			performanceTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer thread only hands the work over; the flags and fetchNext are used
					// on the main executor.
					spider.getMainExecutor().execute(() -> {
						// Cleared first, so fetchNext can schedule the next wait.
						fetchScheduled = false;
						if (!exited) {
							fetchNext();
						}
					});
				}
			}, Math.max(1L, waitNanos / 1_000_000L));
		}
	}

	/**
	 * The robots.txt answer decides on the worker executor whether the page is fetched or reported
	 * as blocked.
	 */
	private void fetch(QueuedUrlData queuedUrl) {
		MemorySpiderUrl page = queuedUrl.getUrl();
		// Created on first use for each start URL and reused after that.
		SpiderContext2 urlCheck = urlChecks.computeIfAbsent(queuedUrl.getRootUrl(),
				rootUrl -> createUrlConfig(context, rootUrl));
		PageResponseHandler handler = new PageResponseHandler(urlCheck, context, page,
				spider.getPageListener(), spider.getScheduler());
		context.getRequestListener().handle(new RobotsFileQuery(page.getEncodedUrl(),
				page.isCrawlInEscapedFragmentForm(), new AsyncPageListener(spider.getWorkerExecutor(), handler)));
	}

	private void onCrawlFinished() {
		logger.info("Crawl finished, " + queueManager.getStats());
		// A crawl the free limit stopped says so once, when it first finishes.
		if (queueManager.isLimitReached() && !context.finished) {
			spider.getSpiderListener().onLicenceLimit();
		}
		// Must come after the limit check above, which reads the old value.
		context.finished = true;
		// No more pages come: the APIs send what they still hold back for a batch.
		context.getScheduler().getApi().cancelAll();
		// Sends the final figures, since the timer stops with this state.
		onEnter();
		if (config.getCrawlAnalysisConfig().isAutoAnalyse()) {
			// The analysis state finishes the crawl's processing first.
			spider.setState(new CrawlAnalysisState(spider, context, () -> new CrawlIdleState(spider, context)));
		} else {
			spider.setState(new CrawlIdleState(spider, context));
			// Without auto analysis, processing is finished here, after the state change.
			finishProcessing(context);
		}
	}
}
