/*
 * Relays crawl page events to another PageResultListener by submitting each call as a task to an
 * ExecutorService. The crawling thread returns at once, and the delegate runs on the executor's
 * threads.
 */
package seo.spider.spider;

import java.util.List;
import java.util.concurrent.ExecutorService;

import seo.spider.robots.RobotsAnswer;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

/**
 * Simple listener wrapper to execute the delegate's on methods on a given Executor
 */
public class AsyncCrawlListener implements PageResultListener {
  private ExecutorService executor;
  private PageResultListener delegate;
  
  public AsyncCrawlListener(ExecutorService executor, PageResultListener delegate) {
    this.executor = executor;
    this.delegate = delegate;
  }
  
  @Override
  public void onPageProcessed(MemorySpiderUrl spiderUrl, RobotsAnswer robotsAnswer, List<String> resources,
      List<String> rssResources, List<String> portalPages, List<MemorySpiderUrl> foundUrls, byte[] cachedData) {
    // The lists and cached bytes are handed over by reference, so the caller must not change them
    // after this returns, because the delegate may still be reading them.
    executor.execute(() -> delegate.onPageProcessed(spiderUrl, robotsAnswer, resources, rssResources, portalPages, foundUrls, cachedData));
  }
  
  @Override
  public void onPageBlocked(MemorySpiderUrl spiderUrl, RobotsAnswer robotsAnswer) {
    executor.execute(() -> delegate.onPageBlocked(spiderUrl, robotsAnswer));
  }
}
