package seo.spider.spider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A crawl has finished, or a finished crawl was loaded: its results can be saved, analysed,
 * re-spidered or have URLs removed, and a new crawl can be started.
 */
public class CrawlIdleState extends SpiderBaseState {

	/**
	 * Holds the finished crawl's storage and scheduler. The storage is closed when leaving for a
	 * new crawl or a clear.
	 */
	private final SpiderStartData context;

	public CrawlIdleState(SpiderContext spider, SpiderStartData context) {
		super(spider, "CrawlIdleState");
		this.context = context;
	}

	@Override
	public void onInit() {
		spider.getSpiderListener().onIdle();
	}

	@Override
	public void onStart(SpiderStartData2 startData) {
		// The finished crawl's storage is closed before the base class builds the new crawl's
		// queue.
		context.getStorage().close();
		super.onStart(startData);
	}

	@Override
	public void onClear() {
		context.getScheduler().getApi().clearAll();
		// The APIs are cleared and the storage closed before the base class moves to the no-data
		// state.
		context.getStorage().close();
		super.onClear();
	}

	@Override
	public void onRespider(SpiderUrlSelectionData data) {
		removeAndRespider(context, data.getUrls());
	}

	@Override
	public void onRemove(SpiderUrlSelectionData data) {
		respiderUrls(context, data.getUrls());
	}

	@Override
	public void onWriteStateToDisk(File file) {
		spider.setState(new SpiderWritingToDiskState(spider, context, file));
	}

	@Override
	public void onPostCrawlAnalysis() {
		// Once the analysis ends, a new idle state over the same context takes over.
		spider.setState(new CrawlAnalysisState(spider, context, () -> new CrawlIdleState(spider, context)));
	}

	/**
	 * Fetches the API data of every URL crawled so far.
	 */
	@Override
	public void onRequestApiData() {
		// Copied into a list, so refreshUrls gets a snapshot rather than the live key set.
		List<String> urls = new ArrayList<>(context.getStorage().getDoneUrls().keySet());
		context.getScheduler().getApi().refreshUrls(urls);
	}

	/**
	 * URLs found by the APIs are queued and crawled.
	 */
	@Override
	public void onDataReceived(List<String> additionalUrls) {
		queueUrlVariants(context, additionalUrls);
		// If none of the URLs end up waiting, the spider stays in this state.
		if (context.getStorage().hasWaitingUrls()) {
			spider.setState(new ActiveState(spider, context));
		}
	}
}
