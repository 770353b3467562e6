/*
 * Counts StringPool lookups: a miss when the key was new, a hit otherwise, plus the saved bytes
 * for hits.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.text.NumberFormat;

public class StringPoolStats {
    private int hits = 0;
    private int misses = 0;
    private int savedBytes = 0;

    public void record(String existing, String key) {
        if (existing == null) {
            misses++;
        } else {
            hits++;
            if (key != existing) {
                // Reference comparison: a hit with the pooled instance itself saves nothing. The
                // key's length uses the default charset, and the int total wraps past
                // Integer.MAX_VALUE.
                savedBytes += key.getBytes().length;
            }
        }
    }

    @Override
    public String toString() {
        NumberFormat format = NumberFormat.getInstance();
        return "StringPoolStats [mHits=" + format.format(hits) +
                ", mMisses=" + format.format(misses) +
                ", mMemorySavedBytes=" + format.format(savedBytes) + "]";
    }

}
