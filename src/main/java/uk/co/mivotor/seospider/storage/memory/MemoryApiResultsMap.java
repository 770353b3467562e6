/*
 * Holds API metrics per URL in memory, in a TreeMap whose UrlComparator orders and matches keys
 * using the ignore-trailing-slash and ignore-case flags. put2 normalizes the key, keeps the first
 * metrics object stored for a URL and merges later ones into it. Iteration and writeTo both go
 * through MemoryResultsIterator, which reads the map field directly.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.UrlComparator;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.seospider.db.DuplicatesIterator;
import uk.co.mivotor.seospider.storage.AbstractResultsMap;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.collections.MapUtils;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

public class MemoryApiResultsMap extends AbstractResultsMap {

    private static final Logger logger = LogManager.getLogger(MemoryApiResultsMap.class);

    /**
     * Package-private so MemoryResultsIterator can reach it. A TreeMap matches keys by its
     * comparator, so two URLs the comparator ranks equal share one entry.
     */
    final Map<String, ApiMetrics2> resultsByUrl;

    public MemoryApiResultsMap(
            final Normalizer normalizer,
            final boolean ignoreTrailingSlash,
            final boolean ignoreCase) {

        super(normalizer);

        this.resultsByUrl = new TreeMap<>(new UrlComparator(ignoreTrailingSlash, ignoreCase));
    }

    @Override
    public void putAll(Collection<ApiResults> resultsCollection) {
        resultsCollection.forEach(s -> put2(s.getUrl(), s.getMetrics()));
    }

    @Override
    public void put2(String url, ApiMetrics2 data) {
        String normUrl = normalizer.normalizeKey(url);
        logger.debug(() -> "Data into MemoryApiResultsMap: " + url + ", " + data);
        // The object stored on the first put for a key stays in the map, and data from each later
        // put for an equal key is merged into it.
        resultsByUrl.computeIfAbsent(normUrl, k -> data).merge(data);
    }

    @Override
    public ApiMetrics2 get(String url) {
        // The key is used as given, without the normalizer; the comparator alone decides the
        // match.
        return resultsByUrl.get(url);
    }

    @Override
    public void clear() {
        resultsByUrl.clear();
    }

    @Override
    public boolean isEmpty() {
        return resultsByUrl.isEmpty();
    }

    @Override
    public Iterator<Map.Entry<String, ApiMetrics2>> iterator() {
        return entryIterator();
    }

    @Override
    public int size() {
        return resultsByUrl.size();
    }

    @Override
    @SneakyThrows
    public void writeTo(
            final ObjectOutputStream oos,
            WasCancelledChecker checker) {
        // Layout: a long 1, the entry count, then each key as UTF followed by its metrics' own
        // output. A reader must read in this order. writeUTF fails on keys over 65535 encoded
        // bytes.
        oos.writeLong(1);
        oos.writeInt(resultsByUrl.size());

        final Iterator<Map.Entry<String, ApiMetrics2>> iterator = entryIterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ApiMetrics2> entry = iterator.next();
            oos.writeUTF(entry.getKey());
            entry.getValue().writeTo(oos);
        }
    }

    @Override
    public DuplicatesIterator entryIterator() {
        return new MemoryResultsIterator(this);
    }

    @Override
    public int hashCode() {
        // Any hash-based use of this object, such as a HashSet element, throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;

        if (this == object) {
            isEqual = true;
        } else if (object instanceof MemoryApiResultsMap) {
            MemoryApiResultsMap other = (MemoryApiResultsMap) object;
            // Equal when both TreeMaps hold equal entries; the comparator flags are not compared
            // on their own.
            isEqual = Objects.equals(this.resultsByUrl, other.resultsByUrl);
        }

        return isEqual;
    }

    @Override
    public String toString() {
        return "MemoryApiResultsMap [mMap=" + MapUtils.toMultilineString(resultsByUrl) + "]";
    }
}
