/*
 * Spider state while a crawl is paused, with memory monitoring disabled. It keeps the crawl's
 * SpiderStartData so it can resume. On resume, pages buffered during the pause are released from
 * the queue manager and the spider returns to ActiveState. Clear, save, post-crawl analysis,
 * respider and remove all act on that same start data. Resource loads are refused while paused.
 */
package seo.spider.spider;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.pagerenderer.RenderEngineFactory;

public class SpiderPausedState extends SpiderState {

	private static final Logger LOGGER = LogManager.getLogger(SpiderPausedState.class.getName());

	private SpiderStartData context;
	
	public SpiderPausedState(SpiderContext spider, SpiderStartData serpEvent) {
		super(spider, "SpiderPausedState", MemoryMonitoringStatus.DISABLED);
		this.context = serpEvent;
	}

	@Override
	public void onResume() {
		// onDataChanged reads element 0 of the site URL list, so resuming needs at least one site
		// URL.
		final String dataChanges = onDataChanged(context.getScheduler().getSiteUrls());
		
		SpiderProgress spiderProgress = context.getStorage().getStats();

		LOGGER.info("Resuming the spider of " + dataChanges + " status " + spiderProgress);
		
		LOGGER.info("Config " + context.getScheduler().getSpiderConfig());
		
		context.getStorage().logActive();
		
		context.getScheduler().getApi().processUrls(context.getScheduler().getSiteUrlStrings());
		context.getScheduler().getCrawlResults().stopElements();
		// Each page buffered by onPageProcessed or onPageBlocked while paused is deactivated, and
		// its resources are released from the queue manager.
		spider.getPageQueue().forEach(bufferedUrlData -> {
			addLinksToFrontier(bufferedUrlData.getSpiderUrl(), context.getStorage(), bufferedUrlData.getResources());
		});
		spider.getPageQueue().clear();
		// The buffer is replayed and cleared before the switch, so ActiveState starts with an
		// empty page queue.
		spider.setState(new ActiveState(spider, context));
	}
	
	@Override
	public void onClear() {
		context.getScheduler().getApi().clearAll();
		
		RenderEngineFactory.getEngine().clearCaches();
		// Storage is closed and the state becomes SpiderNoDataIdleState before listeners hear
		// onError and then onDone.
		this.context.getStorage().close();

		spider.setState(new SpiderNoDataIdleState(spider));
		spider.getSpiderListener().onError();
		spider.getSpiderListener().onDone();
	}


	@Override
	public void onRespider(SpiderUrlSelectionData spiderReSpiderData) {
		removeAndRespider(context, spiderReSpiderData.getUrls());
	}
	
	@Override
	public void onRemove(SpiderUrlSelectionData spiderReSpiderData) {
		respiderUrls(context, spiderReSpiderData.getUrls());
	}
	
	@Override
	public void onWriteStateToDisk(File mSaveFile) {
		SpiderWritingToDiskState spiderWritingToDiskState = new SpiderWritingToDiskState(spider, context, mSaveFile);
		spider.setState(spiderWritingToDiskState);
	}

	@Override
	public void onCanLoadResource(String url, ResourceLoadListener listener) {
		// Always refuses, so no resource is loaded while paused.
		listener.canLoadResource(false);
	}

	@Override
	public void onPostCrawlAnalysis() {
		// CrawlAnalysisState is given a supplier that builds a new paused state over the same
		// start data.
		spider.setState(new CrawlAnalysisState(spider, context, () -> new SpiderPausedState(spider, context)));
	}

	@Override
	public void onDataReceived(List<String> additionalUrls) {
		queueUrlVariants(context, additionalUrls);
	}


}
