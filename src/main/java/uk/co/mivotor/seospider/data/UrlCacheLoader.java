/*
 * Fills DataStore2's URL cache on a miss by loading the page row through the calling thread's page
 * table, and returns a new MemorySpiderUrl built from the URL when no row is stored.
 */
package uk.co.mivotor.seospider.data;

import com.google.common.cache.CacheLoader;

final class UrlCacheLoader extends CacheLoader<String, MemorySpiderUrl>
{
	final DataStore2 owner;
	
	UrlCacheLoader(DataStore2 owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public MemorySpiderUrl load(String url)
	{
		MemorySpiderUrl page = this.owner.getUrlRepository().loadUrl(url);
		
		if (page == null)
		{
			DataStore2.logger.info("Couldn't find " + url + " in cache, so returning default");
			page = new MemorySpiderUrl(url);
		}
		
		return page;
	}
}
