/*
 * Wraps a DomainMetricsMap of ApiMetrics keyed by URL string and exposes only its read side:
 * entries, keys and per-URL lookup all delegate straight to the inner map.
 */
package seo.spider.results;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import uk.co.mivotor.seospider.api.ApiMetrics;

public class ApiResultsMap implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private DomainMetricsMap<ApiMetrics> mMap = new DomainMetricsMap<>();;

	public ApiResultsMap()
	{
		mMap = new DomainMetricsMap<>();
	}
	
	public Set<Map.Entry<String, ApiMetrics>> getEntries()
	{
		return mMap.getEntries();
	}
	
	public Set<String> getKeys()
	{
		return mMap.getKeys();
	}
	
	/**
	 * Gives null for a URL with no entry, as the inner concurrent map does.
	 */
	public ApiMetrics getMetrics(String url)
	{
		return mMap.get(url);
	}

	@Override
	public String toString()
	{
		return "ApiResultsMap [mMap=" + mMap + "]";
	}

}
