package seo.spider.googleanalytics.requestmgr;

import java.io.Serializable;
import java.util.Comparator;

/**
 * An implementation of {@code Comparator} over string keys.
 */
@Deprecated
public class GAMetricsTableComparator implements Serializable, Comparator {

    private static final long serialVersionUID = 1L;

    /** Whether to ignore trailing slashes at the end of URLs. */
    private boolean mIgnoreUrlTrailingSlash;

    /** Whether to ignore URL case differences. */
    private boolean mIgnoreUrlCase;

    /**
     * Compares its two string objects for order. Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal to,
     * or greater than the second.
     *
     * @param obj1
     *     A String key to be compared to as obj1.
     * @param obj2
     *     A String key to be compared to as obj2.
     *
     * @return a negative integer, zero, or a positive integer as the first argument
     * is less than, equal to, or greater than the second.
     */
    public int compareNames(final String obj1, final String obj2) {
        // Plain case-sensitive ordering; the two flags are never read here.
        return obj1.compareTo(obj2);
    }

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(final Object obj1, final Object obj2) {
        // Both arguments must be Strings, or a ClassCastException is thrown.
        return compareNames((String) obj1, (String) obj2);
    }
}
