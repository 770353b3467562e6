/*
 * Provides null-tolerant list access and conversion to an array of a given element type.
 */
package uk.co.mivotor.utils.utils;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Optional;

public class ListUtils {
	private ListUtils() {
	}

	public static <T> Optional<T> safeGet(List<T> list, int pos) {
		T result = null;
		// Returns empty for a null list, a pos at or past size, or a null element; a negative pos
		// still reaches list.get.
		if (list != null && pos < list.size()) {
			result = list.get(pos);
		}
		return Optional.ofNullable(result);
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(List<T> list, Class<T> clazz){
		// A zero-length array of clazz makes toArray return that runtime type, for example
		// String[] for String.class.
		return list.toArray((T[])Array.newInstance(clazz, 0));
	}
}
