/*
 * Builds a stream filter that passes only the first element for each key, remembering the keys it
 * has seen in a ConcurrentHashMap held by the predicate; a null key throws NullPointerException.
 */
package uk.co.mivotor.utils.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

public class StreamUtils {

	private StreamUtils() {
	}

	public static <T> Predicate<T> distinctByKey(Function<T, Object> keyExtractor) {
		Map<Object, Boolean> map = new ConcurrentHashMap<>();
		return t -> map.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
	}
}
