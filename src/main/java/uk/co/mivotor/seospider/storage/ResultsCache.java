/*
 * Defines looking up link entries by URL, with hooks for added and removed records, invalidation,
 * and switching caching on or off.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.results.LinkEntries;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public interface ResultsCache
{
	void onRecordAdded(AbstractSpiderUrl url);

	void onRecordRemoved(AbstractSpiderUrl url);

	void invalidate();

	LinkEntries lookup(String url);

	void enableCaching();

	void disableCaching();
}
