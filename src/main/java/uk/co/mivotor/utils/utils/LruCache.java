package uk.co.mivotor.utils.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most maxEntries; adding past that drops the entry least recently read or
 * written. Not thread-safe.
 */
public class LruCache<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int maxEntries;

	public LruCache(final int maxEntries) {
		// Access order, so get and put both move an entry to the most recent end.
		super(16, 0.75f, true);
		this.maxEntries = maxEntries;
	}

	@Override
	protected boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
		// Checked after each put, so at most one entry is dropped per put. A maxEntries of 0 drops
		// every entry as soon as it is added.
		return size() > maxEntries;
	}
}
