package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.List;

/**
 * The dimension by which analytics metrics are broken down.
 */
public interface GADimension extends Serializable, Comparable<GADimension> {
    /**
     * Return the gaName associated with this dimension. For example, for GALandingPagePathDimension this returns
     * "ga:landingPagePath".
     *
     * @return the api name
     */
    String getApiName();

    /**
     * Return the gaNames associated with this dimension as a comma-delimited list. For example, for
     * GALandingPagePathDimension this returns "ga:hostname,ga:landingPagePath".
     *
     * @return comma-delimited api names
     */
    String getApiNames();

    /**
     * Friendly name to display.
     *
     * @return the label
     */
    String getLabel();

    /**
     * Given a list of the dimension values, return a string representing all the values.
     */
    String formatValues(List<String> values);

    /**
     * Provides an ordering within the GADimension implementers.
     *
     * @return the rank
     */
    int getRank();
}
