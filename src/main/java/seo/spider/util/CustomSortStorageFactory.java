/*
 * Supplies multimap storage whose keys are ordered by a caller-given comparator and whose values
 * sit in unordered hash sets.
 */
package seo.spider.util;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class CustomSortStorageFactory<K, V> implements StorageFactory<K, V>
{
	private static final long serialVersionUID = 1L;
	private final Comparator<K> mComparator;

	public CustomSortStorageFactory(Comparator<K> comparator)
	{
		mComparator = comparator;
	}

	@Override
	public Map<K, Set<V>> createMap()
	{
		// Every map created here shares the stored comparator, so key iteration follows its order.
		return new TreeMap<>(mComparator);
	}

	@Override
	public Set<V> createSet()
	{
		return new HashSet<>();
	}

}
