/*
 * Parses a pasted block of url text on a single background thread. Progress goes to the
 * ReadListener as a start, an update for each url found and a completion with the count. read only
 * queues the work. When parsing finishes, the parsed list replaces the stored one, and getUrlList
 * returns it.
 */
package seo.spider.io;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class UrlListStringReader {
	
	private static final Logger LOG = LogManager.getLogger(UrlListStringReader.class.getName());

	/**
	 * One worker thread runs queued reads one after another in the order they were submitted.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("URLListStringReader"));

	private final ReadListener listener;
	private final SpiderConfig config;

	
	private List<UrlListItem> urlList;
	
	public UrlListStringReader(ReadListener listener, SpiderConfig config) {
		this.listener = listener;
		this.config = config;
		this.urlList = Collections.synchronizedList(new ArrayList<>());
	}
	
	public void read(String urlString) {
		executor.execute(() -> readUrlString(urlString));
	}
	
	public List<UrlListItem> getUrlList() {
		return urlList;
	}
	
	/**
	 * Clears whichever list the field currently refers to.
	 */
	public void clear() {
		urlList.clear();
	}
	
	private void readUrlString(String urlString) {
		StopWatch stopWatch = startReading();
		
		// The field is reassigned to the list returned by readAll instead of being filled in
		// place, so a list obtained earlier from getUrlList does not see the new items.
		urlList = new StringUrlListReader(urlString, config.getPersistableState().mCrawlConfig.getCrawlerMode(),
				config.getCrawlConfig().getMaxURLLength(), config.getPersistableState().mUrlReWritingConfig).readAll();
		urlList.forEach(item -> listener.readUpdate(item.getOrigUrl()));
		
		logComplete(stopWatch);
	}

	private StopWatch startReading() {
		LOG.info("Reading all urls from file url list string");
		listener.readStarted();
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		return stopWatch;
	}
	
	private void logComplete(StopWatch stopWatch) {
		// The completion count and the log line both use the size of the newly assigned list.
		listener.readComplete(urlList.size(), "");

		StopWatchResult stopWatchResult = stopWatch.getResult();
		LOG.info("Parsed url list string, found " + urlList.size() + " urls, load time " + stopWatchResult.toString());
	}	
}
