/*
 * Generic thread-safe map from URL string to a metrics value, backed by ConcurrentHashMap. entries
 * and keys are live views that reflect later changes, and get returns null for absent URLs.
 */
package seo.spider.results;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DomainMetricsMap<T> implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private final ConcurrentHashMap<String, T> mMap = new ConcurrentHashMap<String, T>();

	public Set<Map.Entry<String, T>> getEntries()
	{
		return mMap.entrySet();
	}
	
	public Set<String> getKeys()
	{
		return mMap.keySet();
	}
	
	public T get(String url)
	{
		return mMap.get(url);
	}

	@Override
	public String toString()
	{
		return "DomainMetricsMap [mMap=" + mMap + "]";
	}

}
