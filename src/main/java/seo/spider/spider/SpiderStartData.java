/*
 * Carries one crawl's collaborators: the scheduler, request listener, queue storage and a
 * performance monitor. States pass it along on transitions, and the save and load states use it to
 * pick between paused and idle.
 */
package seo.spider.spider;

import seo.spider.robots.RequestListener;

public class SpiderStartData {

	private SpiderStartData2 scheduler;
	private RequestListener requestListener;
	private QueueManager storage;
	
	public SpiderPerformanceMonitor performanceMonitor;
	
	/**
	 * Public and mutable; it starts false and nothing here sets it to true.
	 */
	public boolean finished;
	
	public SpiderStartData(SpiderStartData2 scheduler,
			RequestListener requestListener, QueueManager storage) {
		// This constructor supplies a new SpiderPerformanceMonitor.
		this(scheduler, requestListener, storage, new SpiderPerformanceMonitor());
	}
	
	public SpiderStartData(SpiderStartData2 scheduler,
			RequestListener requestListener, QueueManager storage, SpiderPerformanceMonitor performanceMonitor) {
		super();
		this.scheduler = scheduler;
		this.requestListener = requestListener;
		this.storage = storage;
		this.performanceMonitor = performanceMonitor;
		
		this.finished = false;
	}

	public SpiderStartData2 getScheduler() {
		return scheduler;
	}
	
	public RequestListener getRequestListener() {
		return requestListener;
	}
	
	public QueueManager getStorage() {
		return storage;
	}
	
}
