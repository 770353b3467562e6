/*
 * Creates the key map and the per-key value sets that back a MultiMap.
 */
package seo.spider.util;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

interface StorageFactory<K, V> extends Serializable
{
	public Map<K, Set<V>> createMap();

	public Set<V> createSet();
}
