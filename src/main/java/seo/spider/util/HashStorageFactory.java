/*
 * Supplies the default multimap storage: a HashMap of keys to HashSets of values, so neither keys
 * nor values keep an order.
 */
package seo.spider.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class HashStorageFactory<K, V> implements StorageFactory<K, V>
{
	private static final long serialVersionUID = 1L;

	@Override
	public Map<K, Set<V>> createMap()
	{
		return new HashMap<>();
	}

	@Override
	public Set<V> createSet()
	{
		return new HashSet<>();
	}

}
