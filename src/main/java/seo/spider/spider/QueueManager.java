/*
 * Tracks every URL of a crawl through three stages: waiting maps keyed by crawl depth (maps
 * obtained from the paged store), an active map of URLs being crawled, and a done map of records
 * created in the URL store. popNextUrl takes a URL from the shallowest non-empty depth and
 * activates it, and complete moves it to done. queueUrls either adds unseen links, subject to the
 * search-total limit, or pushes a shallower depth through URLs already known. The optional
 * depthCounts array, shared with the caller, is updated as URLs complete or change depth. save and
 * load stream the waiting section (active URLs included) and then the done section, in that fixed
 * order.
 */
package seo.spider.spider;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.seoelements.InternalHtml2xxFilter;
import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.CssLink;
import uk.co.mivotor.seospider.data.HyperLink2;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.JsLink;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.QueueUrl;
import uk.co.mivotor.seospider.storage.DataStore;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.seospider.storage.PagedDataStore;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedLogger;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;
import uk.co.mivotor.utils.utils.URLLogUtils;

public final class QueueManager {

	private static final Logger logger = LogManager.getLogger(QueueManager.class.getName());
	/**
	 * Used for the per-item progress messages in the save and load loops, so that a large queue
	 * does not log one line per URL.
	 */
	private static final RateLimitedLogger rateLimitedLogger = new RateLimitedLogger(logger, 5);

	private final SpiderConfig config;
	/**
	 * Encoded URLs of resources being loaded. They count toward totalCount and therefore the
	 * search-total limit. Because this is a List, the same URL can appear twice, and each remove
	 * drops one occurrence.
	 */
	private final List<String> loadingResources = new ArrayList<>();

	/**
	 * Supplies the map behind each depth through getPage, so the waiting maps live in its pages.
	 */
	private final PagedDataStore mapFactory;
	/**
	 * Creates a record when a URL completes and releases it when the URL is removed or
	 * resubmitted. It is cleared and flushed around loadDone.
	 */
	private final DataStore urlStore;

	// Holds url objects to crawl, indexed by crawl depth
	private Map<Integer, Map<String, QueueUrl>> waitingMaps = new HashMap<>();

	// Store URLs that are currently being crawled. Map encoded URL => MemorySpiderUrl
	private Map<String, MemorySpiderUrl> activeUrls = new HashMap<>();
	// Store URLs that have been crawled. Map URL string => SpiderURL
	private Map<String, AbstractSpiderUrl> doneUrls = new HashMap<>();

	/**
	 * Counts done internal HTML 2xx URLs per depth, with depths above 10 sharing index 10. When
	 * not null, it needs at least 11 elements. A null array turns all depth counting off.
	 */
	private int[] depthCounts;

	/**
	 * Set only by queueUrls and addInitial, and only when the full version is not enabled. No
	 * shown method sets it back to false.
	 */
	private boolean limitReached = false; // Whether the search total limit has been reached
	/**
	 * Snapshot of the exclude pattern, compared by updateExcludeConfig to detect a change.
	 */
	private String lastExcludeConfig;

	public QueueManager(List<String> initialUrls, SpiderConfig spiderConfig, int[] depthCounts,
						PagedDataStore mapFactory, DataStore urlStore) {
		this(spiderConfig, depthCounts, mapFactory, urlStore);

		// Initial URLs go in first at depth 0, each as its own root, and sitemap URLs follow. So
		// on the same depth map, a sitemap URL equal to an initial URL simply replaces that entry.
		addInitial(spiderConfig, initialUrls);

		// Queue the specified sitemaps after the initial URLs
		SpiderCrawlConfig crawlConfig = spiderConfig.getCrawlConfig();
		// Sitemaps are queued only when both crawl-sitemaps and crawl-specified-sitemaps are on.
		boolean crawlSpecifiedSitemaps = crawlConfig.isCrawlSitemaps() && crawlConfig.isCrawlSpecifiedSitemaps();
		if (crawlSpecifiedSitemaps) {
			addInitial(spiderConfig, crawlConfig.getSitemapUrls());
		}
	}

	public QueueManager(SpiderConfig config, int[] depthCounts, PagedDataStore mapFactory,
						DataStore urlStore) {
		this.config = config;
		this.depthCounts = depthCounts;
		this.urlStore = urlStore;
		this.mapFactory = mapFactory;
		lastExcludeConfig = this.config.getExcludePattern();
		requeueActive();
	}

	public void close() {
		mapFactory.clearPages();
	}

	// Keep the order of saving the same as loading
	public void save(ObjectOutputStream stream, RateLimitedMessageForwarder<SpiderTaskUpdate> taskUpdateConsumer,
					 WasCancelledChecker cancelledChecker)  {

		// Each section starts with its own count, so loadWaiting and loadDone must read them in
		// this same order.
		saveWaiting(stream, taskUpdateConsumer, cancelledChecker);
		saveDone(stream, taskUpdateConsumer, cancelledChecker);
	}

	public void load(ObjectInputStream stream, RateLimitedMessageForwarder<SpiderTaskUpdate> taskUpdateConsumer,
					 Normalizer normalizerContext, WasCancelledChecker cancelledChecker) {

		loadWaiting(stream, taskUpdateConsumer, normalizerContext, cancelledChecker);
		loadDone(stream, taskUpdateConsumer, normalizerContext, cancelledChecker);
		// recountDepths adds to whatever depthCounts already holds and does not zero it first.
		recountDepths();
	}

	/**
	 * Replaces the maps wholesale. Active URLs are left as they are, and depth counts are added on
	 * top of the current array.
	 */
	public void replaceMaps(Map<Integer, Map<String, QueueUrl>> newWaitingMaps, Map<String, AbstractSpiderUrl> newDoneMap) {
		this.waitingMaps = newWaitingMaps;
		this.doneUrls = newDoneMap;
		recountDepths();
	}

	public boolean hasWaitingUrls() {
		// Checks sizes, not keys, because a depth map stays in waitingMaps after its last URL is
		// popped.
		return waitingMaps.values().stream().anyMatch(m -> m.size() != 0);
	}

	public boolean isIdle() {
		// Resources still in loadingResources are not considered here.
		return activeUrls.isEmpty() && !hasWaitingUrls();
	}

	// Get the next URL to crawl, and move it to 'active' list
	public QueuedUrlData popNextUrl() {
		// Callers must first make sure hasWaitingUrls is true. With nothing waiting, depth 0 is
		// used and the map lookup or the iterator's next() fails. Which URL comes out within a
		// depth depends on the iteration order of that depth's map.
		Map<String, QueueUrl> waitingMap = waitingMaps.get(firstWaitingDepth());
		String url = waitingMap.keySet().iterator().next();
		return activate(url);
	}

	/**
	 * Removes the URL from the first depth map that holds it and creates a fresh active record.
	 * For example, a waiting entry with crawl count 0 becomes active with crawl count 1. The
	 * active map is keyed by the waiting entry's URL string.
	 */
	public QueuedUrlData activate(String url) {
		QueueUrl waitingUrl = null;

		// Get the URL record, remove it from the waiting queue and activate it
		Optional<Map<String, QueueUrl>> containsUrl = waitingMaps.values().stream()
				.filter(m -> m.containsKey(url))
				.findFirst();
		if (containsUrl.isPresent()){
			waitingUrl = containsUrl.get().remove(url);
		}
		// Only checked when assertions are enabled. Otherwise an unknown URL fails on the next
		// line.
		assert waitingUrl != null;

		MemorySpiderUrl spiderUrl = new MemorySpiderUrl(waitingUrl.getUrl(), waitingUrl.getCrawlDepth(), waitingUrl.getRedirectCount());
		spiderUrl.setRootUrl(waitingUrl.getRootUrl());
		spiderUrl.setCrawlCount(waitingUrl.getCrawlCount() + 1);
		spiderUrl.setCrawlInEscapedFragmentForm(waitingUrl.isForceEscapedForm());

		activeUrls.put(waitingUrl.getUrl(), spiderUrl);

		QueuedUrlData queuedUrlData = new QueuedUrlData(spiderUrl, waitingUrl.getRootUrl());
		logger.debug(() -> "Popped " + queuedUrlData );
		return queuedUrlData;
	}

	// Add a list of URLs to the queue
	public void queueUrls(List<String> urls, int newCrawlDepth, String encodedLinkSourceUrl, String rootUrl, int redirectCount) {
		// Collects the new URLs of this batch. They are added only after the loop, so isNew cannot
		// see them, and this map both removes duplicates within the batch and counts them toward
		// the limit.
		Map<String, QueueUrl> seenNewUrls = new HashMap<>();
		int urlCount = totalCount();
		for (String url : urls) {
			logger.debug(() -> "Queued url " + url + ", redirect count: " + redirectCount +
					", encodedLinkSourceUrl:" + encodedLinkSourceUrl + ", rootUrl: " + rootUrl);
			if (seenNewUrls.containsKey(url)) continue;

			if (isNew(url)) {
				// Example: limit 100 and totalCount 98. The first two new URLs pass (98+0 and 98+1
				// are below 100). The third gives 98+2 = 100, so it and every later new URL is
				// dropped. Known URLs still reach crawlUrl.
				if (config.getCrawlConfig().isLimitSearchTotal() && urlCount + seenNewUrls.size() >= config.getCrawlConfig().getSearchTotalLimit()) {
					if (!config.isFullVersionEnabled()) {
						limitReached = true;
					}
				} else {
					seenNewUrls.put(url, new QueueUrl(url, rootUrl, newCrawlDepth, 0, redirectCount, false));
				}
			} else {
				// A URL that is already waiting, active or done is not re-queued. Only a shallower
				// depth is pushed through it.
				crawlUrl(url, rootUrl, newCrawlDepth);
			}
		}
		seenNewUrls.values().forEach(this::addWaiting);
	}

	// Move a URL from the 'active' list into the 'waiting' list. (e.g. if being re-queued)
	public void deactivate(MemorySpiderUrl spiderUrl) {
		// It must leave the active map first, otherwise addIfNew would see it as known and drop
		// it. If it is already waiting or done, it is not queued again.
		activeUrls.remove(spiderUrl.getEncodedUrl());
		// Create a waiting URL, and queue it
		QueueUrl waitingUrl = toWaitingUrl(spiderUrl);
		addIfNew(spiderUrl.getEncodedUrl(), waitingUrl);
	}

	// Remove URLs from storage
	public void removeUrls(List<AbstractSpiderUrl> urlsToRemove, SpiderListener spiderListener) {
		// A null listener gets a no-op consumer, so progress forwarding needs no null checks.
		Consumer<Progress> progressUpdateConsumer =
				spiderListener == null ? (progress) -> {} : spiderListener::onProgress;
		RateLimitedMessageForwarder<Progress> progressUpdateForwarder = new RateLimitedMessageForwarder<>(
				progressUpdateConsumer, 1000L);

		int currentIndex = 0;
		int endIndex = urlsToRemove.size();

		String removeMessage = "Removing " + URLLogUtils.urlString(endIndex) + " from Storage";
		for (AbstractSpiderUrl spiderUrl : urlsToRemove) {
			// Progress is sent before each removal, so the last value is (n-1)/n. An empty list
			// never reaches the 0/0 division.
			forwardProgress(progressUpdateForwarder, removeMessage, currentIndex, endIndex);
			// Only the done map and the store record are touched. Waiting and active entries for
			// the same URL stay.
			removeDone(spiderUrl);
			currentIndex++;
		}
	}

	// Re-spider a single URL
	public void respider(AbstractSpiderUrl spiderUrl) {
		// Keeps the URL's crawl count and fragment-bang form, whereas respiderAll resets them to 0
		// and false.
		resubmit(spiderUrl, spiderUrl.getCrawlCount(), spiderUrl.hasFragmentBang());
	}

	public void respiderAll(List<AbstractSpiderUrl> urlsToResubmit, SpiderListener spiderListener) {
		Consumer<Progress> progressUpdateConsumer =
				spiderListener == null ? (progress) -> {} : spiderListener::onProgress;
		RateLimitedMessageForwarder<Progress> progressUpdateForwarder = new RateLimitedMessageForwarder<>(
				progressUpdateConsumer, 1000L);

		int currentIndex = 0;
		int endIndex = urlsToResubmit.size();

		String resubmitMessage = "Submitting " + URLLogUtils.urlString(urlsToResubmit.size()) + " for Re-Spider";
		for (AbstractSpiderUrl spiderUrl : urlsToResubmit) {
			forwardProgress(progressUpdateForwarder, resubmitMessage, currentIndex, endIndex);
			// Each URL is taken out of done before being queued again at its old depth and root.
			resubmit(spiderUrl, 0, false);
			currentIndex++;
		}
	}

	/**
	 * Mark a URL as 'Done Crawling'. Add it to the queue manager's list of 'Done'
	 * URLs, referenced by URL Encoded String.
	 * @param spiderUrl the crawled url
	 * @return a SpiderURL associated with the spiderUrl
	 */
	public AbstractSpiderUrl complete(MemorySpiderUrl spiderUrl) {
		logger.debug(() -> "Completed " + spiderUrl.getEncodedUrl());

		// The record from createRecord replaces the in-memory active object, and the done map is
		// keyed by the record's own encoded URL.
		activeUrls.remove(spiderUrl.getEncodedUrl());
		// Write a direct SpiderURL to the URL store.
		AbstractSpiderUrl doneUrl = urlStore.createRecord(spiderUrl);
		doneUrls.put(doneUrl.getEncodedUrl(), doneUrl);

		// Count the URL at its crawl depth
		countDepth(doneUrl);

		return doneUrl;
	}

	/**
	 *
	 * @param spiderUrl the loaded url
	 * @return true if the url needs to be crawled, otherwise false
	 */
	public boolean markResourceDone(MemorySpiderUrl spiderUrl) {
		logger.debug(() -> "resourceDone, url: " + spiderUrl.getEncodedUrl());

		// Returns true only when the URL is neither active nor done. In that case any waiting
		// entry is removed, so the URL is not fetched a second time from the queue.
		boolean crawlResourceUrl = false;
		removeLoadingResource(spiderUrl.getEncodedUrl());

		if (activeUrls.containsKey(spiderUrl.getEncodedUrl())) {
			logger.debug(() -> "url: " + spiderUrl.getEncodedUrl() + " active, will ignore");
		} else if (doneUrls.containsKey(spiderUrl.getEncodedUrl())) {
			logger.debug(() -> "url: " + spiderUrl.getEncodedUrl() + " was already done, ignoring this double crawl due to cache miss");
		} else {
			// not active and not done: remove it from the waiting map
			logger.debug(() -> "url: " + spiderUrl.getEncodedUrl() + " is not already done");
			crawlResourceUrl = true;

			for (Map<String, QueueUrl> waitingMap : waitingMaps.values()) {
				// A URL sits in at most one depth map, since addWaiting is reached only after a
				// known-URL check or after removal from the old depth, so stopping at the first
				// hit is enough.
				if (waitingMap.remove(spiderUrl.getEncodedUrl()) != null) {
					logger.debug(() -> "url: " + spiderUrl.getEncodedUrl() + " was waiting and has removed from waiting list");
					break;
				}
			}
		}
		return crawlResourceUrl;
	}

	public void onResourceLoaded(AbstractSpiderUrl spiderUrl, String resourceLink, int crawlDepth, int redirectCount) {
		// Unlike queueUrls, there is no search-total check here. A new resource is queued at the
		// given depth with the page's root and crawl count 0.
		removeLoadingResource(resourceLink);

		if (isNew(resourceLink)) {
			QueueUrl queueUrl = new QueueUrl(resourceLink, spiderUrl.getRootUrl(), crawlDepth, 0, redirectCount, false);
			addWaiting(queueUrl);
		}
	}

	public void removeLoadingResource(String encodedUrl) {
		logger.debug(() -> "removeLoadingResource=" + encodedUrl + " loading resources=" + loadingResources);
		// List.remove(Object) drops only the first match and does nothing when the URL is absent.
		loadingResources.remove(encodedUrl);
	}

	public int doneCount() {
		return doneUrls.size();
	}

	public int totalCount() {
		// Every URL the crawl knows about, loading resources included. This is the figure compared
		// with the search-total limit.
		return waitingSize() +  activeUrls.size() + doneUrls.size() + loadingResources.size();
	}

	public int waitingCount() {
		int waitingSize = waitingSize();
		int activeSize = activeUrls.size();
		// Active URLs are included here, matching saveWaiting, which writes them as waiting
		// entries.
		int sumWaitingAndActiveUrls = (waitingSize + activeSize);

		logger.debug(() -> String.format("Calculating urlsWaiting - waitingSize: %d, activeSize: %d, total %d", waitingSize, activeSize, sumWaitingAndActiveUrls));

		return sumWaitingAndActiveUrls;
	}

	@Override
	public synchronized String toString() {
		return "QueueManager active" + activeUrls.size();
	}


	public int activeCount() {
		return activeUrls.size();
	}

	public SpiderProgress getStats() {
		// The waiting figure here excludes active URLs, unlike waitingCount.
		return new SpiderProgress(doneUrls.size(), activeUrls.size(), waitingSize());
	}

	public void logActive() {
		logger.info("Active list contains " + activeUrls.size() + " urls");
		for (String url : activeUrls.keySet()) {
			logger.info(url);
		}
	}

	public boolean addLoadingResource(String encodedUrl) {
		boolean set = false;
		boolean limitTotal = config.getCrawlConfig().isLimitSearchTotal();

		// Accepted when there is no limit, when the total is still below it, or when the URL is
		// already known and so adds nothing new. Example: limit 100 and total 100 means a new URL
		// gets false, while a known URL is added.
		if (!limitTotal ||
				totalCount() < config.getCrawlConfig().getSearchTotalLimit() ||
				!isNew(encodedUrl)) {
			loadingResources.add(encodedUrl);
			set = true;
		}
		return set;
	}

	public boolean isLimitReached() {
		return limitReached;
	}

	public void updateExcludeConfig() {
		// Setting changed - remove waiting URLs that are now excluded
		if (!lastExcludeConfig.equals(config.getExcludePattern())) {
			StopWatch sw = new StopWatch();
			sw.start();
			logger.info("Exclude config changed, updating waiting maps");
			waitingMaps.values().forEach(this::removeExcluded);
			logger.info("Waiting maps updated, took " + sw.getResult());
		}
		lastExcludeConfig = config.getExcludePattern();
	}

	private void forwardProgress(RateLimitedMessageForwarder<Progress> progressUpdateForwarder,
								 String message, int currentIndex, int endIndex) {
		// The float division gives a fraction from 0 toward 1, for example 3/4 gives 0.75.
		progressUpdateForwarder.forward(() -> new Progress((float) currentIndex / (float) endIndex, message));
	}

	private void addInitial(SpiderConfig spiderConfig, List<String> urls) {
		for (String url : urls) {
			// The limit is checked against waiting plus active URLs. Once it is hit, the loop
			// stops and the remaining URLs are not queued at all.
			if (spiderConfig.getCrawlConfig().isLimitSearchTotal() &&
					waitingCount() >= spiderConfig.getCrawlConfig().getSearchTotalLimit()) {
				if (!spiderConfig.isFullVersionEnabled()) {
					limitReached = true;
				}
				break;
			}

			// Create a representative QueueURL and add to waiting map
			QueueUrl queueUrl = new QueueUrl(url, url, 0);
			addWaiting(queueUrl);
		}
	}

	// Remove a SpiderURL from URL store and done list
	private void removeDone(AbstractSpiderUrl spiderUrl) {
		doneUrls.remove(spiderUrl.getEncodedUrl());
		urlStore.releaseRecord(spiderUrl);
	}


	private void resubmit(AbstractSpiderUrl spiderUrl, int crawlCount, boolean fragmentBang) {
		QueueUrl queueUrl = new QueueUrl(spiderUrl.getEncodedUrl(), spiderUrl.getRootUrl(),
				spiderUrl.getCrawlDepth(), crawlCount, spiderUrl.getRedirectCount(), fragmentBang);
		// It is removed from done first so that addIfNew can treat it as new. If it is already
		// waiting or active, the done record is still released but nothing is queued.
		removeDone(spiderUrl);

		// Only add if not in any list
		addIfNew(queueUrl.getUrl(), queueUrl);
	}

	private void requeueActive() {
		// Iterates over a copy because deactivate removes entries from activeUrls, which would
		// otherwise cause a ConcurrentModificationException.
		Collection<MemorySpiderUrl> copy = new LinkedList<>(activeUrls.values());
		Iterator<MemorySpiderUrl> iterator = copy.iterator();
		while(iterator.hasNext()) {
			MemorySpiderUrl spiderUrl = iterator.next();
			deactivate(spiderUrl);
		}
	}

	// Check if a given URL is 'new' - not in any collection
	private boolean isNew(String url) {
		// Scans every depth map, so the cost grows with the number of depths.
		return !doneUrls.containsKey(url) && !activeUrls.containsKey(url)
				&& !waitingMaps.values().stream().anyMatch(m -> m.containsKey(url));
	}

	// If QueueURL is waiting to be crawled, and the next depth is less than the waiting one,
	// move it to the other waiting map
	private boolean updateWaitingDepth(QueueUrl queueUrl) {
		// Returns true only when the URL was waiting and has moved to a shallower map. A waiting
		// URL at an equal or lower depth returns false and falls through to the active and done
		// checks in crawlUrl.
		boolean answer = false;
		for (Map<String, QueueUrl> waitingMap : waitingMaps.values()) {
			QueueUrl waitingUrl = waitingMap.get(queueUrl.getUrl());
			if (waitingUrl == null) {
				continue;
			}
			if (queueUrl.getCrawlDepth() < waitingUrl.getCrawlDepth()) {
				// It must leave the old depth's map before addWaiting files it under the new
				// depth, otherwise it would sit in two maps.
				waitingMap.remove(queueUrl.getUrl());
				waitingUrl.setCrawlDepth(queueUrl.getCrawlDepth());
				addWaiting(waitingUrl);
				answer = true;
			}
			break;
		}
		return answer;
	}

	// If QueueURL is already active, and the next depth is less than the active one
	// change the depth; return true if it is active
	private boolean updateActiveDepth(QueueUrl queueUrl) {
		MemorySpiderUrl next = activeUrls.get(queueUrl.getUrl());
		if (next != null && queueUrl.getCrawlDepth() < next.getCrawlDepth()) {
			next.setCrawlDepth(queueUrl.getCrawlDepth());
		}
		// Returns true whenever the URL is active, even if its depth did not change, which stops
		// propagation in crawlUrl.
		return next != null;
	}

	private Deque<QueueUrl> collectLinks(AbstractSpiderUrl spiderUrl, int crawlDepth) {
		Deque<QueueUrl> results = new LinkedList<>();

		// All five link kinds, internal and external, are queued for a depth check at the same
		// depth, using the done URL's root. Links that turn out to be unknown are later dropped by
		// reprocessDone.
		for (HyperLink2 hyperlink : spiderUrl.getInternalAhrefs()) {
			results.push(new QueueUrl(hyperlink.getSource(), spiderUrl.getRootUrl(), crawlDepth));
		}
		for (HyperLink2 hyperlink : spiderUrl.getExternalAhrefs()) {
			results.push(new QueueUrl(hyperlink.getSource(), spiderUrl.getRootUrl(), crawlDepth));
		}
		for (CssLink cssLink : spiderUrl.getCssLinks()) {
			results.push(new QueueUrl(cssLink.getSource(), spiderUrl.getRootUrl(), crawlDepth));
		}
		for (JsLink jsLink : spiderUrl.getJsLinks()) {
			results.push(new QueueUrl(jsLink.getSource(), spiderUrl.getRootUrl(), crawlDepth));
		}
		for (ImageLink imageLink : spiderUrl.getImageEntries()) {
			results.push(new QueueUrl(imageLink.getSource(), spiderUrl.getRootUrl(), crawlDepth));
		}

		return results;
	}

	/**
	 * If already done, potentially propagate changes through it's subtree of links
	 * @return the links of the done url to re-check at the next depth
	 */
	private Deque<QueueUrl> reprocessDone(QueueUrl queueUrl) {
		Deque<QueueUrl> results = new LinkedList<>();

		AbstractSpiderUrl doneUrl = doneUrls.get(queueUrl.getUrl());
		// Acts only on a strictly shallower depth. Example: a URL done at depth 5 and reached
		// again at depth 2 has its count moved from 5 to 2, and its links are returned at
		// DepthLimits.nextDepth(2).
		if (doneUrl != null && queueUrl.getCrawlDepth() < doneUrl.getCrawlDepth()) {
			moveDepth(doneUrl, doneUrl.getCrawlDepth(), queueUrl.getCrawlDepth());
			doneUrl.setDepth(queueUrl.getCrawlDepth());
			results = collectLinks(doneUrl, DepthLimits.nextDepth(queueUrl.getCrawlDepth()));
		}
		return results;
	}

	private void crawlUrl(String url, String parentRootUrl, int newCrawlDepth) {
		// No depth propagation happens for a depth that DepthLimits.isUnlimited accepts.
		if (DepthLimits.isUnlimited(newCrawlDepth)) {
			return;
		}

		// Uses an explicit stack instead of recursion, so deep link chains cannot overflow the
		// call stack. It ends because links are pushed only when a done URL's depth strictly
		// decreases.
		Deque<QueueUrl> stack = new LinkedList<>();
		stack.push(new QueueUrl(url, parentRootUrl, newCrawlDepth));
		do {
			QueueUrl queueUrl = stack.pop();
			// The order matters. A waiting entry is updated first, then an active one, and only a
			// URL in neither can have its done subtree reprocessed.
			if (!updateWaitingDepth(queueUrl) && !updateActiveDepth(queueUrl)) {
				stack.addAll(reprocessDone(queueUrl));
			}
		} while (!stack.isEmpty());
	}

	private void addIfNew(String url, QueueUrl waitingUrl) {
		if (isNew(url)) {
			addWaiting(waitingUrl);
		}
	}

	private void countDepth(AbstractSpiderUrl spiderUrl) {
		if (depthCounts == null) return;

		// Only URLs accepted by InternalHtml2xxFilter are counted.
		if (!InternalHtml2xxFilter.isInternalHtml2xx(spiderUrl)) {
			return;
		}
		int crawlDepth = spiderUrl.getCrawlDepth();
		// Depths above 10 share the last bucket
		crawlDepth = Math.min(crawlDepth, 10);
		depthCounts[crawlDepth]++;
	}

	private void moveDepth(AbstractSpiderUrl spiderUrl, int originalDepth, int newDepth) {
		if (depthCounts == null) return;
		if (!InternalHtml2xxFilter.isInternalHtml2xx(spiderUrl)) {
			return;
		}
		// Both depths are capped the same way as in countDepth. Example: moving from 12 to 11
		// decrements and increments bucket 10, for no net change.
		originalDepth = Math.min(originalDepth, 10);
		newDepth = Math.min(newDepth, 10);
		depthCounts[originalDepth]--;
		depthCounts[newDepth]++;
	}

	private void recountDepths() {
		for (AbstractSpiderUrl spiderUrl : doneUrls.values()) {
			countDepth(spiderUrl);
		}
	}

	private int firstWaitingDepth() {
		// Smallest depth whose map is not empty. Example: keys 3 (empty), 1 and 2 give 1. It gives
		// 0 when nothing is waiting.
		return waitingMaps.keySet().stream()
				.sorted()
				.filter(integer -> waitingMaps.get(integer).size() != 0)
				.findFirst()
				.orElse(0);
	}

	public Map<String, AbstractSpiderUrl> getDoneUrls() {
		// Returns the live map, so changes by the caller change this queue's done set.
		return doneUrls;
	}

	@SneakyThrows
	private void saveWaiting(ObjectOutputStream stream, RateLimitedMessageForwarder<SpiderTaskUpdate> taskUpdateForwarder,
							 WasCancelledChecker cancelledChecker)  {
		// The count covers active URLs, which are written as waiting entries so that they are
		// crawled again after loading.
		int total = waitingCount();
		logger.info("Writing Queue Manger, waiting url: " + NumberFormat.DEV.format(total));
		stream.writeInt(total);

		int written = 0;
		for (Map<String, QueueUrl> waitingMap : waitingMaps.values()) {
			for (QueueUrl url : waitingMap.values()) {
				url.write(stream);
				written++;

				forwardSaveWaitingProgress(taskUpdateForwarder, written, total);
				// Cancellation is checked only while writing waiting URLs, not in the active loop
				// below.
				cancelledChecker.check();
			}
		}
		for (MemorySpiderUrl spiderUrl : activeUrls.values()) {
			toWaitingUrl(spiderUrl).write(stream);
			written++;
			forwardSaveWaitingProgress(taskUpdateForwarder, written, total);
		}
		// Only evaluated when assertions are enabled.
		assert(written == total): String.format("Completed (%d) doesn't match queuedUrlsTotal (%d). Difference of %d",
				written, total, Math.abs(total - written));

		// Sends any update held back by the rate limit, so the final count is shown.
		taskUpdateForwarder.flush();
	}

	private void forwardSaveWaitingProgress(RateLimitedMessageForwarder<SpiderTaskUpdate>  taskUpdateForwarder,
											int written, int total) {
		taskUpdateForwarder.forward(() ->
				new SpiderTaskUpdate("Saving waiting URI " +
						NumberFormat.USER.format(written) + " of " + NumberFormat.USER.format(total)
						, written, total));
		rateLimitedLogger.info(() -> "Written " + NumberFormat.DEV.format(written) + " of "
				+ NumberFormat.DEV.format(total));
	}

	@SneakyThrows
	private void loadWaiting(ObjectInputStream stream, RateLimitedMessageForwarder<SpiderTaskUpdate> taskUpdateForwarder,
							 Normalizer normalizerContext, WasCancelledChecker cancelledChecker) {
		int total = stream.readInt();
		StopWatch sw = new StopWatch();
		sw.start();
		logger.info("Reading " + NumberFormat.DEV.format(total) + " waiting urls");

		for (int i = 0; i < total; i++) {
			QueueUrl queueUrl = QueueUrl.read(stream);

			// Each entry is normalized with the given context before it is filed under its depth.
			// Entries with the same URL at the same depth overwrite each other.
			queueUrl.transform(normalizerContext);

			addWaiting(queueUrl);
			forwardLoadWaitingProgress(taskUpdateForwarder, i + 1, total);

			cancelledChecker.check();
		}
		taskUpdateForwarder.flush();
		logger.info("Read " + NumberFormat.DEV.format(total) + " waiting urls in " + sw.getResult());
	}

	@SneakyThrows
	private void saveDone(ObjectOutputStream stream, RateLimitedMessageForwarder<SpiderTaskUpdate> taskUpdateForwarder,
						   WasCancelledChecker cancelledChecker) {
		int total = doneUrls.size();
		StopWatch sw = new StopWatch();
		sw.start();
		logger.info("Writing Queue Manager, done urls: " + NumberFormat.DEV.format(total));
		stream.writeInt(total);
		int i = 0;
		for (String key : doneUrls.keySet()) {
			AbstractSpiderUrl spiderUrl = doneUrls.get(key);
			spiderUrl.writeTo(stream);
			i++;
			forwardSaveDoneProgress(taskUpdateForwarder, i, total);
			cancelledChecker.check();
		}
		taskUpdateForwarder.flush();
		logger.info("Wrote " + NumberFormat.DEV.format(total) + " done urls in " + sw.getResult());
	}

	private void forwardSaveDoneProgress(RateLimitedMessageForwarder<SpiderTaskUpdate> taskUpdateForwarder,
										 int i, int total) {
		taskUpdateForwarder.forward(() -> new SpiderTaskUpdate("Saving completed URI " + NumberFormat.USER.format(i)
				+ " of " + NumberFormat.USER.format(total), i, total));
		rateLimitedLogger.info(() -> NumberFormat.DEV.format(i) + " of " + NumberFormat.DEV.format(total));
	}

	@SneakyThrows
	private void loadDone(ObjectInputStream stream, RateLimitedMessageForwarder<SpiderTaskUpdate> taskUpdateForwarder,
						   Normalizer normalizerContext, WasCancelledChecker cancelledChecker) {
		// Clear the DB before importing new records
		urlStore.clearStore();
		int total = stream.readInt();

		StopWatch sw = new StopWatch();
		sw.start();
		logger.info("Reading " + NumberFormat.DEV.format(total) + " done urls");

		try {
			for (int i = 0; i < total; i++) {
				AbstractSpiderUrl spiderUrl = AbstractSpiderUrl.read(stream, urlStore);
				spiderUrl.setContext(normalizerContext);
				addDone(spiderUrl);
				forwardLoadDoneProgress(taskUpdateForwarder, i, total);
				cancelledChecker.check();
			}
			logger.info("Read " + NumberFormat.DEV.format(total) + " done urls in " + sw.getResult());
		} finally {
			int toBeStored = urlStore.storedCount();
			String message = "Importing " + NumberFormat.USER.format(toBeStored) + " links\n"
					+ "This can take some time depending on the number of links and speed of your disk";
			taskUpdateForwarder.forward(() -> new SpiderTaskUpdate(message));
			taskUpdateForwarder.flush();
			urlStore.flushStore();
		}
	}

	private void forwardLoadWaitingProgress(RateLimitedMessageForwarder<SpiderTaskUpdate> taskUpdateForwarder, int i, int total) {
		taskUpdateForwarder.forward(() ->
				new SpiderTaskUpdate("Reading waiting URI " + NumberFormat.USER.format(i)
				+ " of " + NumberFormat.USER.format(total), i, total));

		rateLimitedLogger.info(() -> "Read " + NumberFormat.DEV.format(i) + " of " +
				NumberFormat.DEV.format(total) + " waiting urls");
	}

	private void forwardLoadDoneProgress(RateLimitedMessageForwarder<SpiderTaskUpdate> taskUpdateForwarder,
										 int i, int total) {
		taskUpdateForwarder.forward(() ->
				new SpiderTaskUpdate("Reading completed URI " + NumberFormat.USER.format(i) + " of " + NumberFormat.USER.format(total),
						i - 1, total));

		rateLimitedLogger.info(() -> "Read " + NumberFormat.DEV.format(i) + " of " +
				NumberFormat.DEV.format(total) + " done urls");
	}

	public void addDone(AbstractSpiderUrl spiderUrl) {
		// Does not count depth or create a store record. After loading, recountDepths does the
		// counting.
		doneUrls.put(spiderUrl.getEncodedUrl(), spiderUrl);
	}

	private void addWaiting(QueueUrl queueUrl) {
		// Creates the depth's map on first use and overwrites any entry with the same URL at that
		// depth. It does not look at other depths, so callers remove a URL from its old depth
		// first.
		waitingMaps.computeIfAbsent(queueUrl.getCrawlDepth(), this::newWaitingMap).put(queueUrl.getUrl(), queueUrl);
	}

	// Get a map for holding waiting URLs at a given depth
	private Map<String, QueueUrl> newWaitingMap(int crawlDepth) {
		return mapFactory.getPage(crawlDepth);
	}

	private int waitingSize() {
		return waitingMaps.values().stream()
				.mapToInt(Map::size)
				.sum();
	}

	// Create a waiting URL based on a SpiderURL
	private QueueUrl toWaitingUrl(MemorySpiderUrl spiderUrl) {
		// Keeps the crawl count, so a URL that is re-queued and activated again continues from its
		// previous count.
		return new QueueUrl(spiderUrl.getEncodedUrl(), spiderUrl.getRootUrl(),
				spiderUrl.getCrawlDepth(), spiderUrl.getCrawlCount(), spiderUrl.getRedirectCount(),
				spiderUrl.hasFragmentBang());
	}

	private void removeExcluded(Map<String, QueueUrl> waitingMap) {
		// Removes through the iterator so entries can be dropped while the map is being traversed.
		// URLs that isNotExcluded rejects are deleted.
		Iterator<Map.Entry<String, QueueUrl>> iterator = waitingMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, QueueUrl> entry = iterator.next();
			if (!config.isNotExcluded(entry.getKey())) {
				iterator.remove();
			}
		}
	}

}
