/*
 * Keeps one shared String instance per distinct value in a concurrent map and counts lookups in
 * StringPoolStats. Lists and maps are normalized by building new collections from the given
 * supplier, and null input gives null back.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Pools strings so that equal strings share a single instance, similar to intern().
 */
public class StringPool implements Normalizer {

    private ConcurrentMap<String, String> pool;

    private StringPoolStats stats;

    public StringPool() {
        this.pool = new ConcurrentHashMap<>(1000);
        this.stats = new StringPoolStats();
    }

    @Override
    public String normalizeKey(String key) {
        if (key == null) {
            return null;
        } else {
            // putIfAbsent returns null when the key is new and now stored, or the earlier
            // instance. A later, separate "a" therefore gets back the first "a" stored.
            String existing = pool.putIfAbsent(key, key);
            stats.record(existing, key);
            return existing == null ? key : existing;
        }
    }

    @Override
    public <T extends List<String>> T normalizeList(T list, Supplier<T> supplier) {
        if (list == null) {
            return null;
        } else {
            return list
                    .stream()
                    .map(key -> normalizeKey(key))
                    .collect(Collectors.toCollection(supplier));
        }
    }

    @Override
    public <K, V, T extends Map<K, V>> T normalizeMap(
            T map,
            Function<K, K> keyNormalizer,
            Function<V, V> valueNormalizer,
            Supplier<T> supplier) {

        if (map == null) {
            return null;
        }

        // If two keys normalize to the same key, the merge function keeps the first value in
        // entry-set order. A null value makes toMap throw NullPointerException.
        return map.entrySet().stream().collect(Collectors.toMap(
                entry -> keyNormalizer.apply(entry.getKey()),
                entry -> valueNormalizer.apply(entry.getValue()),
                (first, second) -> first,
                supplier));
    }

    @Override
    public void reset() {
        // Only the pool is cleared; the stats keep counting across resets.
        pool.clear();
    }

    @Override
    public String toString() {
        return "StringPool [size=" + NumberFormat.DEV.format(pool.size()) + ", mStats=" + stats + "]";
    }
}
