package seo.spider.ui;

/**
 * Told when the crawl reaches the limit of the current licence.
 */
public interface LicenceListener
{
	/**
	 * Called without any details of the limit reached.
	 */
	void onLicenceLimit();
}
