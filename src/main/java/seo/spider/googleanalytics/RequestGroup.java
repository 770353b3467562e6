/*
 * Key pairing a dimension with a sort metric. Two keys are equal when both parts match, and keys
 * are ordered by dimension first, then by sort metric, in String order.
 */
package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.Objects;

public class RequestGroup implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;    

    private final String mDimension;
    private final String mSortMetric;
    
    RequestGroup(String dimension, String sortMetric) {
        mDimension = dimension;
        mSortMetric = sortMetric;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RequestGroup)) {
            return false;
        }
        final RequestGroup other = (RequestGroup) obj;
        return Objects.equals(mDimension, other.mDimension) && Objects.equals(mSortMetric, other.mSortMetric);
    }

    public int compareKeys(RequestGroup other) {
        // Example: (ga:pagePath, b) sorts before (ga:pagePath, c) and after (ga:hostname, z),
        // since the dimension is compared first.
        int result = mDimension.compareTo(other.mDimension);
        if (result == 0) {
            result = mSortMetric.compareTo(other.mSortMetric);
        }
        return result;
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public String toString() {
        return "RequestGroup [mDimension=" + mDimension + ", mSortMetric=" + mSortMetric + "]";
    }

    @Override
    public int compareTo(Object arg0) {
        // The argument is cast, so comparing with anything other than a RequestGroup throws
        // ClassCastException.
        return compareKeys((RequestGroup)arg0);
    }
}
