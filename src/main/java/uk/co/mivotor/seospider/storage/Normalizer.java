/*
 * Defines normalization of keys, lists and maps, where list and map calls get a factory for a new
 * container and map calls also get key and value functions, plus a reset.
 */
package uk.co.mivotor.seospider.storage;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Normalizer
{
	void reset();

	<T extends List<String>> T normalizeList(T value, Supplier<T> factory);

	<K, V, T extends Map<K, V>> T normalizeMap(
			T map,
			Function<K, K> keyNormalizer,
			Function<V, V> valueNormalizer,
			Supplier<T> factory);

	String normalizeKey(String value);
}
