/*
 * Holds a currency metric as a Float rounded to two decimal places. The inherited setValue skips
 * null input and calls parseValue for any other text.
 */
package seo.spider.googleanalytics.metricitems;

import seo.spider.googleanalytics.GAUtil;

/**
 *  A GAMetricItem to handle currency values.
 */
public class GACurrencyMetricItem extends seo.spider.googleanalytics.metricitems.AbstractGaMetricItem {

    private static final long serialVersionUID = 1L;

    /**
     * Create a Float object.
     *
     * @see seo.spider.googleanalytics.metricitems.AbstractGaMetricItem#parseValue(java.lang.String)
     */
    @Override
    protected Object parseValue(final String value) {

        // Float.parseFloat throws NumberFormatException on non-numeric text, and setValue does not
        // catch it. GAUtil.roundFloat is asked for 2 places, so "12.3456" is stored as a Float
        // close to 12.35.
        return GAUtil.roundFloat(Float.parseFloat(value), 2);
    }

    /**
     * @see seo.spider.googleanalytics.metricitems.GAMetricItem#getValueClass()
     */
    @Override
    public Class<?> getValueClass() {

        return Float.class;
    }

}
