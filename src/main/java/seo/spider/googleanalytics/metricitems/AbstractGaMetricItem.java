package seo.spider.googleanalytics.metricitems;

import java.util.Objects;

/**
 * A common Metric Item class.
 */

public abstract class AbstractGaMetricItem implements GAMetricItem {
    private static final long serialVersionUID = 1L;

    /** The internal representation of the item. */
    protected Object mItem;

    /**
     * Create a new internal object to represent the value.
     *
     * @param value
     *     The value string to be parsed.
     *
     * @return the new object to be assigned to {@code mItem}.
     */
    protected abstract Object parseValue(String value);

    /**
     * @see seo.spider.googleanalytics.metricitems.GAMetricItem#setValue(java.lang.String)
     */
    @Override
    public void setValue(final String value) {

        // A null value is ignored, so the item keeps its previous value, or stays null if it never
        // had one.
        if (null != value) {
            mItem = parseValue(value);
        }
    }

    /**
     * @see seo.spider.googleanalytics.metricitems.GAMetricItem#getValue()
     */
    @Override
    public Object getValue() {

        return mItem;
    }

    @Override
    public String getStringValue() {
        // Returns null rather than "null" when no value has been set.
        return null != mItem ? mItem.toString() : null;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        return null != mItem ? mItem.toString() : null;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Items are compared by value but cannot be used as hash keys; any HashMap or HashSet of
        // items throws.
        throw new UnsupportedOperationException();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        boolean lRetVal = false;

        if (this == o) {
            lRetVal = true;
        } else if (o instanceof seo.spider.googleanalytics.metricitems.AbstractGaMetricItem) {
            AbstractGaMetricItem lObj = (seo.spider.googleanalytics.metricitems.AbstractGaMetricItem) o;

            lRetVal = Objects.equals(mItem, lObj.mItem);
        }

        return lRetVal;
    }
}
