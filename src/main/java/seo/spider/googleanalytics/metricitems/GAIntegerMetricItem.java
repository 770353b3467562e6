/*
 * Holds a whole-number metric as an Integer; the inherited setValue ignores null and parses any
 * other text through parseValue.
 */
package seo.spider.googleanalytics.metricitems;

/**
 * A {@code GAMetricItem} to handle Integer values.
 */
public class GAIntegerMetricItem extends seo.spider.googleanalytics.metricitems.AbstractGaMetricItem {

    private static final long serialVersionUID = 1L;

    /**
     *
     * @see seo.spider.googleanalytics.metricitems.AbstractGaMetricItem#parseValue(java.lang.String)
     */
    @Override
    public Object parseValue(final String value) {

        // Integer.parseInt rejects decimal text such as "3.5" and values beyond the int range with
        // NumberFormatException.
        return Integer.parseInt(value);
    }

    /**
     *
     * @see seo.spider.googleanalytics.metricitems.GAMetricItem#getValueClass()
     */
    @Override
    public Class<?> getValueClass() {

        return Integer.class;
    }

}
