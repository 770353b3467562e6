/*
 * Changes nothing: keys, lists and maps come back as the very objects passed in, the factories and
 * element functions are never called, and reset has no state to clear.
 */
package uk.co.mivotor.seospider.storage;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class PassthroughNormalizer implements Normalizer
{
	@Override
	public String normalizeKey(String value)
	{
		return value;
	}

	@Override
	public <T extends List<String>> T normalizeList(T list, Supplier<T> factory)
	{
		return list;
	}

	@Override
	public <K, V, T extends Map<K, V>> T normalizeMap(
			T map,
			Function<K, K> keyNormalizer,
			Function<V, V> valueNormalizer,
			Supplier<T> factory)
	{
		return map;
	}

	@Override
	public void reset()
	{
	}
}
