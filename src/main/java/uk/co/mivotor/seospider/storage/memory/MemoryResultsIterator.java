/*
 * Walks a MemoryApiResultsMap's entries in comparator order by wrapping its TreeMap's entry-set
 * iterator. close does nothing because nothing is held open.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.Iterator;
import java.util.Map;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.db.DuplicatesIterator;

class MemoryResultsIterator implements DuplicatesIterator {

    private final Iterator<Map.Entry<String, ApiMetrics2>> entryIterator;
    final MemoryApiResultsMap owner;

    MemoryResultsIterator(final MemoryApiResultsMap owner) {
        this.owner = owner;
        // The iterator is taken at construction. If the map changes while it is in use, next fails
        // fast with ConcurrentModificationException.
        this.entryIterator = owner.resultsByUrl.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return entryIterator.hasNext();
    }

    @Override
    public Map.Entry<String, ApiMetrics2> next() {
        return entryIterator.next();
    }

    @Override
    public void close() {
        // nothing to do
    }
}
