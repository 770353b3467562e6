/*
 * A plain holder for one key and one value. The key stays fixed after construction, and setValue
 * can replace the value.
 */
package uk.co.mivotor.seospider.db;

import java.util.Map;

/**
 * Simple mutable key/value map entry.
 */
class SimpleMapEntry<K, V> implements Map.Entry<K, V> {
    private K key;
    private V value;

    public SimpleMapEntry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        // Returns the value being replaced, as Map.Entry.setValue requires.
        V oldValue = this.value;
        this.value = value;
        return oldValue;
    }
}
