/*
 * When fired, submits a PostCrawlAnalysisRunnable to the context's main executor, so shutdown runs
 * there rather than on the timer thread.
 */
package seo.spider.spider;

import java.util.TimerTask;

public class SpiderTimerTask extends TimerTask {

	SpiderContext spider;
	
	public SpiderTimerTask(SpiderContext spider) {
		this.spider = spider;
	}
	
	@Override
	public void run() {
		PostCrawlAnalysisRunnable postCrawlAnalysisRunnable = new PostCrawlAnalysisRunnable(spider);
		spider.getMainExecutor().execute(postCrawlAnalysisRunnable);
		
	}

}
