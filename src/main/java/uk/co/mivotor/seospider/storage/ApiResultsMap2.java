/*
 * Defines a string-keyed store of ApiMetrics2 results that can be filled from ApiResults, queried,
 * cleared, and written to or loaded from object streams under a cancellation checker. Iteration
 * goes through entryIterator, openness defaults to true, and isActive follows isOpen unless
 * overridden.
 */
package uk.co.mivotor.seospider.storage;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.seospider.db.DuplicatesIterator;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

public interface ApiResultsMap2 extends Iterable<Map.Entry<String, ApiMetrics2>>
{
	void putAll(Collection<ApiResults> resultsList);

	void put2(String key, ApiMetrics2 metrics2);

	ApiMetrics2 get(String key);

	void clear();

	boolean isEmpty();

	int size();

	void writeTo(ObjectOutputStream stream, WasCancelledChecker checker);

	void load(ObjectInputStream in, WasCancelledChecker checker);

	DuplicatesIterator entryIterator();

	default ApiMetrics2 getMetrics(String key)
	{
		return get(key);
	}

	/**
	 * Whether the map can take results; the API requests that fill it are skipped when it cannot.
	 */
	default boolean isOpen()
	{
		return true;
	}

	default boolean isActive()
	{
		return isOpen();
	}

	/**
	 * The raw Iterator type lets the DuplicatesIterator from entryIterator be returned as it is.
	 */
	@Override
	default Iterator iterator()
	{
		return entryIterator();
	}
}
