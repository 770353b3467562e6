/*
 * Looks up inbound link entries for a URL in the links table supplied at call time, remembering
 * results in a map while caching is enabled. The record add and remove hooks do nothing, so cached
 * entries can go stale until invalidate or disableCaching switches caching off and empties the
 * map. enableCaching must then be called again to resume caching.
 */
package uk.co.mivotor.seospider.storage.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import seo.spider.results.LinkEntries;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.db.LinksTable;
import uk.co.mivotor.seospider.storage.ResultsCache;

public class ResultsCacheImpl implements ResultsCache
{
	private final Supplier<LinksTable> storeSupplier;
	private final Map<String, LinkEntries> cacheMap = new HashMap<>();

	private boolean cachingEnabled = false;

	public ResultsCacheImpl(Supplier<LinksTable> storeSupplier)
	{
		this.storeSupplier = storeSupplier;
	}

	@Override
	public void onRecordAdded(AbstractSpiderUrl url)
	{
	}

	@Override
	public void onRecordRemoved(AbstractSpiderUrl url)
	{
	}

	@Override
	public synchronized LinkEntries lookup(String url)
	{
		return cachingEnabled ? cachedLookup(url) : fetchFromStore(url);
	}

	@Override
	public synchronized void invalidate()
	{
		disableCaching();
	}

	@Override
	public synchronized void enableCaching()
	{
		cachingEnabled = true;
	}

	@Override
	public synchronized void disableCaching()
	{
		cachingEnabled = false;
		cacheMap.clear();
	}

	private LinkEntries cachedLookup(String url)
	{
		// computeIfAbsent calls fetchFromStore, which synchronizes on the same object lookup
		// already holds; the lock is reentrant, so this does not block.
		return cacheMap.computeIfAbsent(url, this::fetchFromStore);
	}

	private synchronized LinkEntries fetchFromStore(String url)
	{
		return storeSupplier.get().findInbound(url);
	}
}
