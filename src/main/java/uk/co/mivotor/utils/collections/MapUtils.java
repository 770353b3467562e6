package uk.co.mivotor.utils.collections;

import java.util.Map;

public class MapUtils {

	private MapUtils() {}

	/**
	 * One "key=value" line per entry, in the map's iteration order.
	 */
	public static String toMultilineString(final Map<?, ?> map) {
		final StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			// The separator comes before each entry, so the result starts with a line break and is
			// empty for an empty map.
			sb.append(System.lineSeparator()).append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
