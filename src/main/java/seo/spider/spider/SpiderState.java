/*
 * Base class of the spider's state machine. Each state holds the shared SpiderContext, a display
 * name, and whether memory use is watched while it is current. Command handlers such as start,
 * stop, resume, clear and respider default to logging an UNEXPECTED_MESSAGE warning, so a subclass
 * overrides only the events it accepts. Page results that arrive unhandled are buffered in the
 * context's page queue for a later state to replay. Final helpers shared by subclasses remove or
 * respider URLs, release finished pages from the queue manager, and queue extra URLs after
 * rewriting and filtering.
 */
package seo.spider.spider;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.robots.RobotsAnswer;
import seo.spider.url.UrlProcessor;
import seo.spider.util.events.MemoryUsage;

import uk.co.mivotor.disk.DiskUsage;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.URLLogUtils;

public abstract class SpiderState {

	private static final Logger logger = LogManager.getLogger(SpiderState.class.getName());


	/**
	 * Protected so subclasses can switch state through it and reach its page queue, listener and
	 * executor.
	 */
	protected SpiderContext spider;

	private final MemoryMonitoringStatus memoryMonitoringStatus;
	private final String name;

	public SpiderState(SpiderContext spider, String name, MemoryMonitoringStatus memoryMonitoringStatus) {
		this.spider = spider;
		this.name = name;
		this.memoryMonitoringStatus = memoryMonitoringStatus;
	}

	/**
	 * Whether memory use is watched while a state is current: SpiderImpl starts or stops the
	 * monitor on each change of state.
	 */
	public enum MemoryMonitoringStatus {
		ENABLED,
		DISABLED
	}

	public String getName() {
		return name;
	}

	MemoryMonitoringStatus getMemoryMonitoringStatus() {
		return memoryMonitoringStatus;
	}

	public void onStart(SpiderStartData2 spiderStartData) {
		logger.warn("UNEXPECTED_MESSAGE start in state " + getName() + ", spiderStartData:" + spiderStartData );
	}

	public void onPostCrawlAnalysis() {
		logger.warn("UNEXPECTED_MESSAGE start post crawl analysis in state " + getName());
	}

	public void onStop() {
		logger.warn("UNEXPECTED_MESSAGE stop in state " + getName());
	}

	public void onResume() {
		logger.warn("UNEXPECTED_MESSAGE resume in state " + getName());
	}
	
	public void onClear() {
		logger.warn("UNEXPECTED_MESSAGE" + "clear in state " + getName());
	}

	public void onRespider(SpiderUrlSelectionData spiderReSpiderData) {
		logger.warn("UNEXPECTED_MESSAGE respider in state " + getName() + ", spiderReSpiderData:" + spiderReSpiderData );

	}
	public void onRequestApiData() {
		logger.warn("UNEXPECTED_MESSAGE requestApiData in state " + getName());
	}
	public void onRemove(SpiderUrlSelectionData spiderReSpiderData) {
		logger.warn("UNEXPECTED_MESSAGE remove in state " + getName() + ", spiderReSpiderData:" + spiderReSpiderData );
	}
	
	public void onWriteStateToDisk(File mSaveFile) {
		logger.warn("UNEXPECTED_MESSAGE writeStateToDisk in state " + getName() + ", file " + mSaveFile );
	}
	public void onReadStateFromDisk(SpiderReadFromDiskData spiderReadFromDiskData) {
		logger.warn("UNEXPECTED_MESSAGE readStateFromDisk in state " + getName() + ", spiderReadFromDiskData " + spiderReadFromDiskData );
	}

	public void onContinueReadingFromDisk() {
		logger.warn("UNEXPECTED_MESSAGE continueReadingFromDisk in state " + getName());
	}

	public void onReadSerpData(SpiderSERPData spiderSERPData) {
		logger.warn("UNEXPECTED_MESSAGE readSERPData in state " + getName() + ", spiderSERPData:" + spiderSERPData);
	}

	public void onDataReceived(List<String> additionalUrls) {
		logger.warn("UNEXPECTED_MESSAGE queueExtraUrls in state " + getName());
	}

	public void onPageProcessed(MemorySpiderUrl spideredURL, RobotsAnswer answer, List<String> linksToSpider,
										  List<String> redirectLinksToSpider, List<String> resourcesToRender,
										  List<MemorySpiderUrl> loadedResources, byte[] renderedOutputBytes) {
		// Unless overridden, a finished page is not processed but buffered. Only the URL and its
		// resources still to render are kept; links, redirects, loaded resources and rendered
		// bytes are only logged.
		logger.debug("Buffering spiderTaskComplete signal in state " + getName() +
				", spideredURL:" + spideredURL +
				", answer:" + answer +
				", linksToSpider:" + linksToSpider +
				", redirectLinksToSpider:" + redirectLinksToSpider +
				", loadedResources:" + loadedResources +
				", resourcesToRender:" + resourcesToRender);

		spider.getPageQueue().add(new BufferedUrlData(spideredURL, resourcesToRender));
	}


	public void onPageBlocked(MemorySpiderUrl spideredURL, RobotsAnswer answer) {
		logger.debug("Buffering spiderTaskSkipped signal in state " + getName() + ", spideredURL: " + spideredURL + ", answer: " + answer);
		// A blocked page is buffered with no resources to render, so replay only deactivates it
		// and releases the resources it had already loaded.
		spider.getPageQueue().add(new BufferedUrlData(spideredURL, Collections.emptyList()));
	}

	public void onEnter() {
	}

	public void onCanLoadResource(String url, ResourceLoadListener listener) {
		logger.warn("UNEXPECTED_MESSAGE canLoadResource in state " + getName() + ", url: " + url + ", answer: " + listener);
		// Refuses by default, so a caller waiting on the listener always gets an answer.
		listener.canLoadResource(false);
	}

	public void onMemoryUsage(MemoryUsage memoryUsage) {
	}

	public void onDiskUsage(DiskUsage diskUsage) {
	}

	public void onInit() {
	}

	public void onExit() {
		logger.debug(() -> "Exiting state " + name);
	}

	/**
	 * Builds a short label from the first URL plus a count of the rest: three URLs give "<first>
	 * and 2 others". An empty list throws IndexOutOfBoundsException at get(0).
	 */
	final String onDataChanged(List<UrlListItem> urlList) {
		StringBuilder sb = new StringBuilder();
		sb.append(urlList.get(0).toString());
		
		if (urlList.size() > 1) {
			sb.append(" and ").append(NumberFormat.DEV.format(urlList.size() - 1)).append(" others");
		}
		return sb.toString();
	}

	final boolean isBelowThreshold(DiskUsage diskUsage) {
		// True only when free space is strictly below the threshold; exactly equal counts as
		// enough.
		return diskUsage.getFreeDiskSpaceBytes() < DiskThresholds.MIN_FREE_BYTES;
	}

	/**
	 * Removes the URLs from the results with a progress message, hands them to storage to be
	 * crawled again, then switches to ActiveState. onFinish is raised only after the state has
	 * changed.
	 */
	final void removeAndRespider(SpiderStartData serpEvent, final List<AbstractSpiderUrl> urls) {
		final SpiderListener spiderListener = spider.getSpiderListener();
		ResultsManager resultsManager = serpEvent.getScheduler().getCrawlResults();
		
		String reason = "Removing " 
				+ URLLogUtils.urlString(urls.size())
				+ " before Re-Spider";
		
		// The perf-stats timer is switched at each step, so time is booked first to results
		// processing, then to queue management, then to idle.
		resultsManager.getPerfStats().timeStart("results_process");
		resultsManager.removeUrlsWithMessage(urls, spiderListener, reason);
		resultsManager.getPerfStats().timeStart("queue_mgmr");
		serpEvent.getStorage().respiderAll(urls, spiderListener);
		resultsManager.getPerfStats().timeStart("idle");
		
		spider.setState(new ActiveState(spider, serpEvent));
		spiderListener.onFinish();
	}

	/**
	 * Removes the URLs from both results and storage without re-queueing them and without changing
	 * state. It then runs pending analysis and raises onDone followed by onComplete.
	 */
	protected void respiderUrls(SpiderStartData serpEvent, List<AbstractSpiderUrl> urls) {
		final SpiderListener spiderListener = spider.getSpiderListener();
		ResultsManager resultsManager = serpEvent.getScheduler().getCrawlResults();
		
		resultsManager.getPerfStats().timeStart("results_process");
		resultsManager.removeUrls(urls, spiderListener);
		resultsManager.getPerfStats().timeStart("queue_mgmr");
		serpEvent.getStorage().removeUrls(urls, spiderListener);
		resultsManager.getPerfStats().timeStart("idle");
		
		finishProcessing(serpEvent);
		spiderListener.onComplete();
	}

	final void finishProcessing(SpiderStartData serpEvent) {
		final SpiderListener spiderListener = spider.getSpiderListener();
		// Pending analysis is run before onDone is raised.
		serpEvent.getScheduler().getCrawlResults().runPendingAnalysis();
		spiderListener.onDone();
	}
	
	/**
	 * Releases a finished page from the queue manager. It deactivates the URL and removes from the
	 * loading set both the resources it loaded and those still to render.
	 */
	final void addLinksToFrontier(MemorySpiderUrl spideredURL, QueueManager queueManager, List<String> resourcesToRender) {
		queueManager.deactivate(spideredURL);
		spideredURL.getLoadedResources().forEach(queueManager::removeLoadingResource);
		resourcesToRender.forEach(queueManager::removeLoadingResource);
	}

	/**
	 * Each URL is handled on its own. One that rewriting drops is skipped, and one that fails to
	 * parse is logged and skipped, so the rest are still queued.
	 */
	final void queueUrlVariants(SpiderStartData serpEvent, List<String> additionalUrls) {
		for (String additionalUrl : additionalUrls) {
			try {
				rewriteUrl(serpEvent, additionalUrl).ifPresent(rewrittenURL -> {
					
					List<String> urlList = buildUrlVariants(serpEvent, rewrittenURL);
					
					// The filtered variants are queued under the source label GA/GSC, with the
					// rewritten URL passed alongside.
					serpEvent.getStorage().queueUrls(urlList, Integer.MAX_VALUE, "GA/GSC", rewrittenURL, 0);
					
				});
			
			} catch (MalformedURLException exception) {
				logger.warn("Failed to create URL from [" + additionalUrl + "]: " + exception, exception);
			}

		}
	}

	final SpiderContext2 createUrlConfig(SpiderStartData serpEvent, String url) {
		// Reads the internal-URL settings from the persisted config on every call.
		SpiderInternalURLConfig mInteralURLConfig = serpEvent.getScheduler().getSpiderConfig().getPersistableState().mInteralURLConfig;
		return new SpiderContext2(mInteralURLConfig, url);
	}


	private Optional<String> rewriteUrl(SpiderStartData serpEvent, String additionalUrl) throws MalformedURLException {
		SpiderConfig spiderConfig = serpEvent.getScheduler().getSpiderConfig();

		// Can throw MalformedURLException, which queueUrlVariants catches for each URL.
		URL additionalURL = URLFactory.createURL(additionalUrl);
		// An empty result makes queueUrlVariants skip this URL.
		return UrlProcessor.resolveLinkOptional(additionalUrl,
				additionalURL,
				spiderConfig.getPersistableState().mUrlReWritingConfig,
				spiderConfig.getCrawlConfig().getCrawlerMode()
		);
	}

	private List<String> buildUrlVariants(SpiderStartData serpEvent, String rewrittenURL) {
		List<String> urlList = new ArrayList<>();

		urlList.add(rewrittenURL);

		// Starts from the rewritten URL alone and lets UrlListFilter act on the list, using the
		// internal-URL config and the crawl config. The list is returned as it stands afterwards.
		new UrlListFilter(createUrlConfig(serpEvent, rewrittenURL), serpEvent.getScheduler().getSpiderConfig()).filterUrls(urlList);
		return urlList;
	}

}
