/*
 * Writes a map as an int count followed by alternating key and value, with -1 marking null, and
 * reads it back. One unserialise overload uses a HashMap, while the other takes a supplier so
 * callers can choose the map type, such as a TreeMap.
 */
package uk.co.mivotor.utils.serialisation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class MapSerialiser {

	private MapSerialiser() {
	}

	public static <K, V> void serialise(Map<K, V> map, ObjectOutputStream out, ObjectSerialiser<K> keyMapper, ObjectSerialiser<V> valueMapper) throws IOException {
		if (map == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(map.size());
			// Each key is written just before its value, and the reader consumes them in that same
			// order.
			for (Map.Entry<K, V> entry : map.entrySet()) {
				keyMapper.serialise(entry.getKey(), out);
				valueMapper.serialise(entry.getValue(), out);
			}
		}
	}

	public static <K, V> Map<K, V> unserialise(ObjectInputStream in, ObjectUnserialiser<K> keyMapper, ObjectUnserialiser<V> valueMapper)
		throws ClassNotFoundException, IOException {
		// The stored count is passed as the HashMap's initial capacity.
		return unserialise(in, size -> new HashMap<K, V>(size), keyMapper, valueMapper);
	}

	public static <T extends Map<K, V>, K, V> T unserialise(ObjectInputStream in, Function<Integer, T> mapSupplier, ObjectUnserialiser<K> keyMapper,
	                                                        ObjectUnserialiser<V> valueMapper) throws ClassNotFoundException, IOException {
		final int size = in.readInt();
		// For -1 the result is null and the loop is skipped; if the stream holds a repeated key,
		// the later put overwrites the earlier value.
		T map = size == -1 ? null : mapSupplier.apply(size);
		for (int i = 0; i < size; ++i) {
			map.put(keyMapper.unserialise(in), valueMapper.unserialise(in));
		}
		return map;
	}
}
