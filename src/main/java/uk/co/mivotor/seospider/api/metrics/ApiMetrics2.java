/*
 * Holds metric values in a flat map keyed by name. The map is filled by reflection from response
 * objects: each non-static declared field becomes an entry named after the field. String values go
 * through the Normalizer's normalizeKey before they are stored. A later put for the same name
 * overwrites the earlier value. The whole map is serialised as a version long followed by its
 * entries.
 */
package uk.co.mivotor.seospider.api.metrics;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.collections.MapUtils;
import uk.co.mivotor.utils.serialisation.MapSerialiser;
import uk.co.mivotor.utils.serialisation.Serialisers;

public class ApiMetrics2 {
	private static final Logger logger = LogManager.getLogger(ApiMetrics2.class);

	/**
	 * Not final because readFrom replaces the whole map.
	 */
	private Map<String, Object> map = new HashMap<>();
	private final Normalizer stringResolver;
	
	public ApiMetrics2(Normalizer stringResolver) {
		this.stringResolver = stringResolver;
	}
	
	public void merge(ApiMetrics2 that) {
		// For a key present in both maps, the value from that wins.
		map.putAll(that.map);
	}

	public void addListItems(List<? extends Object> items) {
		// The item's index is appended to each of its field names. For example, field "rank" of
		// item 1 is stored as "rank1".
		for (int i = 0; i < items.size(); i++) {
			addFieldsWithSuffix(items.get(i), Collections.emptySet(), Integer.toString(i));
		}
	}

	public void addFields(Object object) {
		addFilteredFields(object, Collections.emptySet());
	}

	/**
	 * An empty allowedNames set copies every field, not none.
	 */
	public void addFilteredFields(Object object, Set<String> allowedNames) {
		// delegate with an empty suffix to avoid duplicating other logic
		addFieldsWithSuffix(object, allowedNames, "");
	}

	public Object get(String fieldName) {
		return map.get(fieldName);
	}

	public void put(String fieldName, Object object) {
		map.put(fieldName, object);
	}

	public Set<String> keys() {
		return map.keySet();
	}

	public Set<Map.Entry<String, Object>> entries() {
		return map.entrySet();
	}
	
	/*
	 * Serialisation -----------------------------------------------------------------------------
	 */

	public void writeTo(ObjectOutputStream out) {
		try {
			// A version marker written ahead of the map. readFrom reads it and discards it.
			out.writeLong(1L);
			MapSerialiser.serialise(
					map,
					out,
					Serialisers.getStringSerialiser(),
					Serialisers.getObjectSerialiser());
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public void readFrom(ObjectInputStream in) {
		try {
			in.readLong();
			map = MapSerialiser.unserialise(
					in,
					Serialisers.getStringUnserialiser(),
					Serialisers.getObjectUnserialiser());
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/*
	 * Overrides ---------------------------------------------------------------------------------
	 */
	
	@Override
	public int hashCode() {
		// hashCode is unsupported while equals compares maps. Putting an instance in a hash-based
		// collection therefore throws.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result;

		if (this == obj) {
			result = true;
		} else if (!(obj instanceof ApiMetrics2)) {
			result = false;
		} else {
			ApiMetrics2 that = (ApiMetrics2)obj;

			result = Objects.equals(
					this.map,
					that.map);
		}

		return result;
	}
	
	@Override
	public String toString() {
		return "ApiMetrics [mMap=" + MapUtils.toMultilineString(map) + "]";
	}
	/*
	 * Private -----------------------------------------------------------------------------------
	 */
	
	private void addFieldsWithSuffix(Object object, Set<String> allowedNames, String fieldNameSuffix) {
		// getDeclaredFields returns only fields of the object's own class. Inherited fields are
		// not copied.
		List<Field> allFields = Arrays.asList(object.getClass().getDeclaredFields());
		List<Field> filteredFields = allFields.stream()
				.filter(field -> !Modifier.isStatic(field.getModifiers()))
				.filter(field -> allowedNames.isEmpty() || allowedNames.contains(field.getName()))
				.collect(Collectors.toList());

		for (Field field : filteredFields) {
			String fieldName = field.getName() + fieldNameSuffix;
			
			try {
				// Needed to read private fields of the response classes.
				field.setAccessible(true);
				
				Object value = field.get(object);
				
				if (value instanceof String) {
					value = stringResolver.normalizeKey((String)value);
				}

				map.put(
						fieldName,
						value);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				// A field that cannot be read is logged and skipped, and the remaining fields are
				// still copied.
				logger.error("ApiMetrics.update failed to extract value for field " + fieldName + ", " + e, e);
			}
		}
	}

	// rethrows the original exception unwrapped, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
