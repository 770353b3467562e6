/*
 * Checks that an LruCache of capacity two evicts the least recently used key when a third is
 * added, and that both get and put of an existing key count as a use.
 */
package uk.co.mivotor.utils.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LruCacheTest {

    @Test
    void evictsTheLeastRecentlyUsedEntry() {
        LruCache<String, Integer> cache = new LruCache<>(2);
        cache.put("a", 1);
        cache.put("b", 2);
        // Reading "a" makes "b" the least recently used.
        assertEquals(1, cache.get("a"));
        // "b" is evicted here, leaving "a" and "c" and a size of two.
        cache.put("c", 3);

        assertEquals(2, cache.size());
        assertFalse(cache.containsKey("b"));
        assertTrue(cache.containsKey("a"));
        assertTrue(cache.containsKey("c"));

        // Writing an existing key also counts as a use.
        cache.put("a", 10);
        // After "a" was rewritten, "c" is the least recent, so adding "d" evicts it.
        cache.put("d", 4);
        assertFalse(cache.containsKey("c"));
        assertEquals(10, cache.get("a"));
    }
}
