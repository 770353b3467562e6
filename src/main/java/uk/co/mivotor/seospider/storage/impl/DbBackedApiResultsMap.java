/*
 * Keeps ApiMetrics2 values in a database table fetched through a supplier on every call, with a
 * 100-entry LRU cache in front of reads. put2 writes to the table and drops the cached key, get
 * fills the cache on a miss, and clear empties both. writeTo streams a version long, the table
 * size and each scanned key and metrics pair, which is the layout that load in the base class
 * reads back.
 */
package uk.co.mivotor.seospider.storage.impl;

import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.seospider.db.AbstractUrlStore;
import uk.co.mivotor.seospider.db.DuplicatesIterator;
import uk.co.mivotor.seospider.storage.AbstractResultsMap;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.LruCache;

public class DbBackedApiResultsMap extends AbstractResultsMap
{
	private static final Logger logger = LogManager.getLogger(DbBackedApiResultsMap.class);

	/**
	 * Called on each use rather than once, so the map works on whatever table the supplier returns
	 * at that moment; isOpen treats a null result as closed.
	 */
	private final Supplier<? extends AbstractUrlStore> store;

	private final LruCache<String, ApiMetrics2> cache;


	public DbBackedApiResultsMap(
			Supplier<? extends AbstractUrlStore> store,
			Normalizer normalizer)
	{
		super(normalizer);

		this.store = store;
		cache = new LruCache<>(100);
	}

	/**
	 * Open while the crawl's database hands out the backing table.
	 */
	@Override
	public boolean isOpen()
	{
		return store.get() != null;
	}

	@Override
	public void putAll(Collection<ApiResults> apis)
	{
		apis.forEach(r -> put2(r.getUrl(), r.getMetrics()));
	}

	@Override
	public void put2(String key, ApiMetrics2 value)
	{
		logger.debug(() -> "DbBackedApiResultsMap put() " + key + ", " + value);

		// Keys over 2000 characters are logged and dropped, so nothing is stored under them.
		if (key.length() <= 2000)
		{
			store.get().put(key, value);
			// Removing the cached entry instead of updating it makes the next get read the stored
			// value back from the table.
			cache.remove(key);
		}
		else
		{
			logger.warn("DbBackedApiResultsMap ignored data. The key had more than 2000 characters. The key was: " + key);
		}
	}

	@Override
	public ApiMetrics2 get(String key)
	{
		ApiMetrics2 metrics;
		// A hit returns the cached object without touching the table; a miss reads the table and
		// caches what it returns.
		if (cache.containsKey(key))
		{
			logger.debug(() -> "DbBackedApiResultsMap Cache hit for " + key);

			metrics = cache.get(key);
		}
		else
		{
			logger.debug(() -> "DbBackedApiResultsMap Cache miss for " + key);

			metrics = loadFromDb(key);
			cache.put(key, metrics);
		}

		return metrics;
	}

	@Override
	public void clear()
	{
		store.get().clear();
		cache.clear();
	}

	@Override
	public boolean isEmpty()
	{
		return store.get().isEmpty();
	}

	@Override
	public int size()
	{
		return store.get().size();
	}

	@Override
	public void writeTo(ObjectOutputStream out, WasCancelledChecker checker)
	{
		try
		{
			// AbstractResultsMap.load reads this version long and discards it, then expects the
			// count and the pairs in this order.
			out.writeLong(1L); // long version
			// The count is taken before scanning, and load reads exactly this many pairs, so the
			// scan must yield that same number of entries.
			out.writeInt(store.get().size());
			DuplicatesIterator it = entryIterator();
			while (it.hasNext())
			{
				Map.Entry<String, ApiMetrics2> entry = (Map.Entry<String, ApiMetrics2>) it.next();
				out.writeUTF(entry.getKey());
				entry.getValue().writeTo(out);
				// Checks for cancellation after each entry and passes it::close along with the
				// check, so the checker has a way to close the scan.
				checker.check(it::close);
			}
		}
		catch (Throwable t)
		{
			// Any throwable, including an IOException from a write, leaves unchanged through
			// rethrowUnchecked even though the method declares none.
			throw rethrowUnchecked(t);
		}
	}

	@Override
	public DuplicatesIterator entryIterator()
	{
		return store.get().scan();
	}

	@Override
	public int hashCode()
	{
		// Any hash-based collection that calls hashCode on an instance gets this exception, even
		// though equals is overridden.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		if (this == obj)
		{
			result = true;
		}
		else if (obj instanceof DbBackedApiResultsMap)
		{
			DbBackedApiResultsMap other = (DbBackedApiResultsMap) obj;
			// Equal sizes are required first; then each scanned entry must equal the other map's
			// get for its key, with Objects.equals treating two nulls as equal. For example, two
			// 3-entry maps that differ in one value compare false.
			result = store.get().size() == other.store.get().size();
			if (result)
			{
				Iterator it = entryIterator();
				while (it.hasNext())
				{
					Map.Entry<String, ApiMetrics2> entry = (Map.Entry<String, ApiMetrics2>) it.next();
					String key = entry.getKey();
					ApiMetrics2 value = entry.getValue();
					ApiMetrics2 valueOther = other.get(key);
					// The loop does not stop at a mismatch, so the whole table is scanned even
					// after the result becomes false.
					result = result && Objects.equals(value, valueOther);
				}
			}
		}

		return result;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("DbBackedApiResultsMap [");
		builder.append("mSize=");
		builder.append(store.get().size());
		builder.append(", values=");
		// Scans the whole table, so the string grows with each stored entry and ends with ", "
		// before the closing bracket when the table is not empty.
		Iterator it = entryIterator();
		while (it.hasNext())
		{
			Map.Entry<String, ApiMetrics2> entry = (Map.Entry<String, ApiMetrics2>) it.next();
			builder.append(entry.getKey());
			builder.append(": ");
			builder.append(entry.getValue());
			builder.append(", ");
		}
		builder.append("]");

		return builder.toString();
	}

	private ApiMetrics2 loadFromDb(String key)
	{
		return store.get().get(key);
	}

	/**
	 * Gives the same result as the interface default: a fresh scan of the current table.
	 */
	@Override
	public Iterator iterator()
	{
		return entryIterator();
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T
	{
		throw (T) t;
	}
}
