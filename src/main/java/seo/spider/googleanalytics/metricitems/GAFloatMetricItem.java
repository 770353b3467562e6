/*
 * Holds a plain decimal metric as a Float rounded to two places, using the same parsing as the
 * currency item. It differs only in being a separate type that a column header can name.
 */
package seo.spider.googleanalytics.metricitems;

import seo.spider.googleanalytics.GAUtil;

/**
 * A {@code GAMetricItem} to handle Floating point values.
 */
public class GAFloatMetricItem extends seo.spider.googleanalytics.metricitems.AbstractGaMetricItem {

    private static final long serialVersionUID = 1L;

    /**
     *
     * @see seo.spider.googleanalytics.metricitems.AbstractGaMetricItem#parseValue(java.lang.String)
     */
    @Override
    public Object parseValue(final String value) {

        // Non-numeric text throws NumberFormatException from Float.parseFloat. This method is
        // public here, so it can also be called directly without setting mItem.
        return GAUtil.roundFloat(Float.parseFloat(value), 2);
    }

    /**
     *
     * @see seo.spider.googleanalytics.metricitems.GAMetricItem#getValueClass()
     */
    @Override
    public Class<?> getValueClass() {

        return Float.class;
    }

}
