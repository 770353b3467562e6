package seo.spider.spider;

import seo.spider.robots.RequestListener;

/**
 * Shared crawl context; the public finished and performanceMonitor fields are mutated directly by
 * other code.
 */
public class SpiderStartData {

	private SpiderStartData2 scheduler;
	/**
	 * Despite the name, this field holds a RequestListener.
	 */
	private RequestListener crawlConfig;
	private QueueManager storage;
	
	public SpiderPerformanceMonitor performanceMonitor;
	
	public boolean finished;
	
	public SpiderStartData(SpiderStartData2 scheduler,
			RequestListener crawlConfig, QueueManager storage) {
		this(scheduler, crawlConfig, storage, new SpiderPerformanceMonitor());
	}
	
	public SpiderStartData(SpiderStartData2 scheduler,
			RequestListener crawlConfig, QueueManager storage, SpiderPerformanceMonitor performanceMonitor) {
		super();
		this.scheduler = scheduler;
		this.crawlConfig = crawlConfig;
		this.storage = storage;
		this.performanceMonitor = performanceMonitor;
		
		this.finished = false;
	}

	public SpiderStartData2 getScheduler() {
		return scheduler;
	}
	
	public RequestListener getCrawlConfig() {
		return crawlConfig;
	}
	
	public QueueManager getStorage() {
		return storage;
	}
	
}
