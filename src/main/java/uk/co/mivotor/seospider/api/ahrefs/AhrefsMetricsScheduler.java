package uk.co.mivotor.seospider.api.ahrefs;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.AhrefsColumns;
import seo.spider.columndata.AhrefsMetricsItem;
import seo.spider.config.SpiderConfig;
import seo.spider.google.searchconsole.ValueCallback;

import uk.co.mivotor.seospider.api.MajesticRequestObserver;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.functional.Callback;

/**
 * This class coordinates between arriving URLs from the spider and requests that need to be made to ahrefs
 * It limits the number of concurrent requests to ahrefs and requests each url and level only once
 */
public class AhrefsMetricsScheduler {
	private static final Logger logger = LogManager.getLogger(AhrefsMetricsScheduler.class);
	
	private final SpiderConfig config;
	private final AhrefsService service;

	/**
	 * Not thread-safe. drainQueue runs both from onUrl and from result listeners, so callers must
	 * serialise access, for example through the given executor.
	 */
	private final Queue<Callback> pendingCallbacks = new LinkedList<>(); // requests waiting for service slots to become available
	private final AhrefsRequestStats limiter;
	private final AhrefsSeenUrls requestedUrls;
	private AhrefsResultListener batch;
	private List<AhrefsMetricsItem> uniqueItems; // columns that might fetch ahrefs metrics

	private final Executor executor;
	private final Normalizer context;

	private boolean paused = false;

	public AhrefsMetricsScheduler(SpiderConfig config, AhrefsService service, Executor executor, Normalizer context) {
		this.config = config;
		this.service = service;
		this.limiter = new AhrefsRequestStats(pendingCallbacks);
		this.requestedUrls = new AhrefsSeenUrls();
		this.executor = executor;
		this.context = context;
	}
	
	public void setSession(MajesticRequestObserver majesticSession) {
		this.batch = new AhrefsResultListener(majesticSession, limiter, () -> drainQueue(), executor);
	}

	public void onUrl(AbstractSpiderUrl spiderUrl) {
		limiter.updateQueueWatermark();
		// Requests are queued before draining so new URLs can start at once if slots are free.
		queueRequests(spiderUrl);
		drainQueue();
	}

	/**
	 * stop leaves pendingCallbacks untouched, whereas reset clears them.
	 */
	public void stop() {
		paused = false;
		batch.onStart();
		limiter.reset();
		requestedUrls.clear();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		batch.onComplete();
		drainQueue();
	}

	public void reset() {
		pendingCallbacks.clear();
		limiter.reset();
		requestedUrls.clear();
		// The new listener is built from the old one before cancelling, so late results from
		// cancelled requests go to the cancelled listener and are dropped.
		AhrefsResultListener newBatch = new AhrefsResultListener(batch);
		batch.cancel();
		batch = newBatch;
	}
	
	public void loadUniqueItems() {
		uniqueItems = AhrefsColumns.sortedItems(config.getAhrefsConfig());
		
		logger.debug(() -> "uniqueItems " + uniqueItems);
	}

	public AhrefsRequestStats getLimiter() {
		return limiter;
	}

	/**
	 * Whether requests are in progress or waiting in the queue
	 * @return
	 */
	public boolean hasPending() {
		return limiter.getInProgress() > 0 || !pendingCallbacks.isEmpty();
	}

	private void queueRequests(AbstractSpiderUrl spiderUrl) {
		String url = spiderUrl.getUrl();
		
		// queue up the request methods as Callback's, drainQueue executes them when slots are available in our limiter logic
		
		for (AhrefsMetricsItem item : uniqueItems) {
			AhrefsRequestLevel level = item.getRequestLevel();

			// Seen is tracked per URL and level. Items sharing a level with an earlier URL are
			// skipped even if their requester type differs.
			if (requestedUrls.isSeen(url, level)) {
				logger.debug(() -> "url " + url + " already requested for level " + item.getRequestLevel() + ", requester " + item.getRequesterType());
			} else {
				// capture url, level and limiter in a Callback that drainQueue calls later
				Callback callback = () -> dispatch(item.getRequesterType().createRequester(), service, url, level, batch, limiter);

				pendingCallbacks.add(callback);
			}
		}
		// Runs after the loop so that items sharing a level within this same URL are all queued;
		// marking inside the loop would skip all but the first.
		markRequested(url);
	}

	private void markRequested(String url) {
		for (AhrefsMetricsItem item : uniqueItems) {
			AhrefsRequestLevel level = item.getRequestLevel();
			requestedUrls.markSeen(url, level);
		}
	}

	/**
	 * try to drain queue of URLs but only while fewer than 5 requests are in progress and not paused
	 */
	private void drainQueue() {
		while (!pendingCallbacks.isEmpty()
				&& limiter.getInProgress() < 5
				&& !paused) {
			
			Callback callback = pendingCallbacks.poll();
			// Each call starts a request and increases the in-progress count, which eventually
			// ends the loop.
			callback.call();
		}

		logger.debug(() -> limiter.toString());
	}

	// starts the requester and records its cost with the limiter
	private void dispatch(MetricsRequester requester, AhrefsService service, String url, AhrefsRequestLevel level, ValueCallback<AhrefsResults> resultListener, AhrefsRequestStats limiter) {
		// start only submits to the pool and returns at once, so the request is recorded in the
		// limiter right after it is sent.
		requester.start(service, url, level, resultListener, context);
	
		limiter.recordStart(requester.getCost());

		logger.debug(() -> "Requesting ahrefs metrics for " + url + ", level: " + level + ", requestName: " + requester.getName());
	}

}
