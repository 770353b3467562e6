/*
 * Multimap whose key map and per-key value sets come from a StorageFactory, chosen through the
 * hashBased, treeBased and customSorted factory methods. A value set is created on the first put
 * for its key, and get, values and entries hand out the stored sets and map views directly.
 */
package seo.spider.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A MultiMap contains one or more values per key. For a given key, get(key) will return a set of values. When this
 * values set is retrieved, it can alter the set and thereby update the map.
 *
 */
public class MultiMap<K, V> implements IMultiMap<K, V>
{
	private static final long serialVersionUID = 1L;
	private final Map<K, Set<V>> mMultiMap;
	/**
	 * Kept after construction so that put creates value sets of the same kind the factory paired
	 * with the map.
	 */
	private StorageFactory<K, V> mStorageFactory;

	private MultiMap()
	{
		this(new HashStorageFactory<K, V>());
	}

	private MultiMap(StorageFactory<K, V> factory)
	{
		mMultiMap = factory.createMap();
		mStorageFactory = factory;
	}

	public static <K, V> MultiMap<K, V> customSorted(Comparator<K> comparator)
	{
		return new MultiMap<>(new CustomSortStorageFactory<>(comparator));
	}

	public static <K, V> MultiMap<K, V> treeBased()
	{
		return new MultiMap<>(new TreeStorageFactory<>());
	}

	public static <K, V> MultiMap<K, V> hashBased()
	{
		return new MultiMap<>(new HashStorageFactory<>());
	}

	/**
	 * Returns null for a key that was never put or was removed with removeAll.
	 */
	public Set<V> get(K key)
	{
		return mMultiMap.get(key);
	}

	@Override
	public void put(K key, V value)
	{
		Set<V> set = mMultiMap.get(key);

		if (set == null)
		{
			// The new set is stored before the value is added; it stays in the map even when
			// remove later empties it.
			set = mStorageFactory.createSet();

			mMultiMap.put(key, set);
		}

		set.add(value);
	}

	@Override
	public void clear()
	{
		mMultiMap.clear();
	}

	@Override
	public void remove(K key, V value)
	{
		Set<V> set = mMultiMap.get(key);
		if (set != null)
		{
			set.remove(value);
		}
	}

	@Override
	public Set<V> removeAll(K key)
	{
		return mMultiMap.remove(key);
	}

	public Collection<Set<V>> values()
	{
		return mMultiMap.values();
	}

	public Set<Map.Entry<K, Set<V>>> entries()
	{
		return mMultiMap.entrySet();
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}

		if (!(other instanceof MultiMap<?, ?>))
		{
			return false;
		}

		MultiMap<?, ?> o = (MultiMap<?, ?>) other;

		return Objects.equals(mMultiMap, o.mMultiMap);
	}

	@Override
	public int hashCode()
	{
		// Because this always throws, instances cannot serve as HashMap keys or HashSet members.
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString()
	{
		return "MultiMap [mMultiMap=" + mMultiMap + "]";
	}

}
