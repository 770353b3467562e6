/*
 * Serializable holder of a map from a string key to a list of Hreflang entries; the getter returns
 * the live, unsynchronised HashMap, and callers use it directly.
 */
package seo.spider.results;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seo.spider.data.Hreflang;

public class SiteMapResults implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private HashMap<String, List<Hreflang>> mHreflangMap = new HashMap<>();

	public Map<String, List<Hreflang>> getHreflangMap()
	{
		return mHreflangMap;
	}

	@Override
	public String toString()
	{
		return "SiteMapResults [mHreflangMap=" + mHreflangMap + "]";
	}

}
