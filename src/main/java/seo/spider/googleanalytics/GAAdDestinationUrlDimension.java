/*
 * Reports the ad destination URL as a one-value dimension: the same single API name is requested
 * and shown, the row's value is used as is, and rank 1 sorts it before the rank-2 page path
 * dimensions.
 */
package seo.spider.googleanalytics;

import java.util.List;

public class GAAdDestinationUrlDimension extends AbstractGADimension {

    private static final long serialVersionUID = 1L;

    @Override
    public String getApiName() {
        return "ga:adDestinationUrl";
    }

    @Override
    public String getApiNames() {
        return "ga:adDestinationUrl";
    }

    /**
     * Uses only the first of the returned values.
     */
    @Override
    public String formatValues(List<String> list) {
        return list.get(0);
    }

    @Override
    public int getRank() {
        return 1;
    }
}
