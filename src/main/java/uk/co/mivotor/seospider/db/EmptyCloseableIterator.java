/*
 * A duplicates iterator with no entries: hasNext always returns false, next and nextEntry throw
 * NoSuchElementException, and close releases nothing.
 */
package uk.co.mivotor.seospider.db;

import java.util.Map;
import java.util.NoSuchElementException;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;

public class EmptyCloseableIterator implements DuplicatesIterator {

    @Override
    public boolean hasNext() {
        return false;
    }

    public Map.Entry<String, ApiMetrics2> nextEntry() {
        throw new NoSuchElementException();
    }

    @Override
    public void close() {

    }

    @Override
    public Map.Entry<String, ApiMetrics2> next() {
        return nextEntry();
    }
}
