package seo.spider.util;

import java.io.Serializable;
import java.util.Set;

/**
 * Map from a key to a set of values; putting a value that is already under its key adds nothing.
 */
public interface IMultiMap<K, V> extends Serializable
{
	public void put(K key, V value);

	public void clear();

	/**
	 * Removes all values associated with the key from the map.
	 *
	 * @param key
	 *            The key of entry to remove.
	 * @return each value that was associated with the key in the map.
	 */
	public Set<V> removeAll(K key);

	/**
	 * Removes a single value associated with key from the map.
	 *
	 * @param key
	 *            The key associated with value to remove.
	 * @param value
	 *            The value to remove.
	 */
	public void remove(K key, V value);

}
