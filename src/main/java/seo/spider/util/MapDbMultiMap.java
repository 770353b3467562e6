package seo.spider.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.mapdb.DB;
import org.mapdb.Serializer;

/**
 * Implementation of {@link IMultiMap} that stores its entries in a MapDB hash map.
 *
 * <p>
 * When constructing an instance of this map, a {@link Serializer} for both the key and the value set must be supplied.
 * </p>
 *
 * Each value set is written back to the map after it has been changed.
 */
public class MapDbMultiMap<K, V> implements IMultiMap<K, V>
{

	private static final long serialVersionUID = 1L;
	private final Map<K, Set<V>> mMultiMap;

	/**
	 * Construct an instance of this class backed by a hash map created in the given MapDB {@link DB}.
	 */
	public MapDbMultiMap(DB db, String name, Serializer<K> keySerializer, Serializer<Set<V>> keyValueSer)
	{
		mMultiMap = db //
				.hashMap(name, keySerializer, keyValueSer) //
				.create();
	}

	@Override
	public void put(K key, V value)
	{
		Set<V> set = mMultiMap.get(key);

		if (set == null)
		{
			set = new HashSet<>();
		}

		set.add(value);
		// MapDB hands back a deserialized copy of the set, so the changed set must be put again or
		// the edit is lost.
		mMultiMap.put(key, set);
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
			// Writes the copy back even when it is now empty, so the key stays with an empty set.
			mMultiMap.put(key, set);
		}
	}

	@Override
	public Set<V> removeAll(K key)
	{
		// Returns null when the key has no entry.
		return mMultiMap.remove(key);
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}

		if (!(other instanceof MapDbMultiMap<?, ?>))
		{
			return false;
		}

		MapDbMultiMap<?, ?> o = (MapDbMultiMap<?, ?>) other;

		return Objects.equals(mMultiMap, o.mMultiMap);
	}

	@Override
	public int hashCode()
	{
		// Instances are not meant for hashing; using one as a hash key or set element throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString()
	{
		// Goes through entrySet so the text lists the stored entries.
		return "MapDbMultiMap [mMultiMap=" + mMultiMap.entrySet() + "]";
	}

}
