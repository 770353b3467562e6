package seo.spider.spider;

import java.net.CookieHandler;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.robots.RobotsServiceFactory;
import uk.co.mivotor.seospider.storage.StorageProvider;

/**
 * Idle state: a crawl, a project load or a SERP import can be started from here.
 */
public abstract class SpiderBaseState extends SpiderState {

	private static final Logger logger = LogManager.getLogger(SpiderBaseState.class);

	public SpiderBaseState(SpiderContext spider, String name) {
		// Idle states run with memory monitoring disabled.
		super(spider, name, MemoryMonitoringStatus.DISABLED);
	}

	/**
	 * Builds the crawl's queue from the start URLs and its robots.txt service, then starts
	 * crawling.
	 */
	@Override
	public void onStart(SpiderStartData2 startData) {
		SpiderConfig config = startData.getSpiderConfig();
		ResultsManager results = startData.getCrawlResults();
		StorageProvider storage = results.getStorageFactory();
		List<String> startUrls = startData.getSiteUrlStrings();
		logger.info("Starting crawl of " + onDataChanged(startData.getSiteUrls()));

		QueueManager queueManager = new QueueManager(startUrls, config, results.getProcessor().getDepthCounts(),
				storage.getStore(), results);
		// The context bundles the start data, robots service and queue, and is what later states
		// share.
		SpiderStartData context = new SpiderStartData(startData,
				RobotsServiceFactory.create(config, startData.getHstsContext()), queueManager);

		// Requests of this crawl send the cookies of its cookie manager, logged in ones included.
		CookieHandler.setDefault(startData.getCookieManager());
		// The APIs drop what an earlier crawl left and start again.
		startData.getApi().revokeAll();
		startData.getApi().fetchUrls(startUrls);
		// Listeners hear of the start before ActiveState takes over.
		spider.getSpiderListener().onStart();
		spider.setState(new ActiveState(spider, context));
	}

	@Override
	public void onReadStateFromDisk(SpiderReadFromDiskData data) {
		spider.setState(new SpiderReadingFromDiskState(spider, data));
	}

	@Override
	public void onReadSerpData(SpiderSERPData data) {
		spider.setState(new SpiderReadingSERPDataState(spider, data));
	}

	@Override
	public void onClear() {
		// The state changes before the listeners hear of the clear, so they already see no data.
		spider.setState(new SpiderNoDataIdleState(spider));
		spider.getSpiderListener().onClearStart();
		spider.getSpiderListener().onClearEnd();
	}

	@Override
	public void onDataReceived(List<String> additionalUrls) {
		// No crawl to add them to.
		logger.debug("Ignoring " + additionalUrls.size() + " extra urls in state " + getName());
	}
}
