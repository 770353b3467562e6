/*
 * Callback pair for when a crawl starts and when it stops.
 */
package seo.spider.ui;

public interface CrawlControlListener {

  void onStart();

  void onStop();
}
