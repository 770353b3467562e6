/*
 * When run, calls shutdown on the SpiderContext it was built with.
 */
package seo.spider.spider;

public class PostCrawlAnalysisRunnable implements Runnable {

	SpiderContext spider;
	
	public PostCrawlAnalysisRunnable(SpiderContext spider) {
		this.spider = spider;
	}
	
	@Override
	public void run() {
		spider.shutdown();		
	}

}
