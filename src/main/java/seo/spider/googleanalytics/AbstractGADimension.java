package seo.spider.googleanalytics;

import java.util.Objects;

/**
 * Base for the dimensions. Dimensions of the same class are equal, and they are ordered by rank,
 * then by API name.
 */
public abstract class AbstractGADimension implements GADimension {

    private static final long serialVersionUID = 1L;

    /**
     * The dimension a domain filter is applied to; by default the dimension itself.
     */
    @Override
    public String getLabel() {
        return getApiName();
    }

    @Override
    public int compareTo(GADimension other) {
        // Rank decides first; the API name only breaks ties.
        int result = Integer.compare(getRank(), other.getRank());
        if (result == 0) {
            result = getApiName().compareTo(other.getApiName());
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances of one class are equal whatever their state, and never equal to
        // another class.
        return obj != null && getClass().equals(obj.getClass());
    }

    @Override
    public int hashCode() {
        // Equal instances share a class, so their hashes agree as long as a class always returns
        // the same API name.
        return Objects.hash(getApiName());
    }

    @Override
    public String toString() {
        return getApiName();
    }
}
