package seo.spider.googleanalytics.metricitems;

import java.io.Serializable;

/**
 * An interface to abstract over items returned from the Google Analytics API.
 */
public interface GAMetricItem extends Serializable {

    /**
     * Turns the raw API string into the typed value.
     */
    void setValue(final String value);
    Object getValue();
    Class<?> getValueClass();
    String getStringValue();

}
