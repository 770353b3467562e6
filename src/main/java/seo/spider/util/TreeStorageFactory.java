/*
 * Supplies multimap storage as a TreeMap of keys to TreeSets of values, so keys and values follow
 * natural ordering and must be Comparable.
 */
package seo.spider.util;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

class TreeStorageFactory<K, V> implements StorageFactory<K, V>
{
	private static final long serialVersionUID = 1L;

	@Override
	public Map<K, Set<V>> createMap()
	{
		return new TreeMap<>();
	}

	@Override
	public Set<V> createSet()
	{
		return new TreeSet<>();
	}

}
