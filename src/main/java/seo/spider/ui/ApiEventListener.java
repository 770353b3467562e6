package seo.spider.ui;

/**
 * Receives the user's request for API data on the current crawl.
 */
public interface ApiEventListener
{
	/**
	 * Takes no arguments, so the listener acts on whatever crawl is current.
	 */
	void continueCrawl();
}
