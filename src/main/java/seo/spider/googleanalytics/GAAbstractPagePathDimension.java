package seo.spider.googleanalytics;

import java.util.List;

/**
 * A page path dimension, requested together with the hostname; the two values joined give the
 * URL without its protocol.
 */
public abstract class GAAbstractPagePathDimension extends AbstractGADimension {

    private static final long serialVersionUID = 1L;

    /**
     * Requests are filtered on the hostname.
     */
    @Override
    public String getLabel() {
        // Not the dimension's own API name.
        return "ga:hostname";
    }

    /**
     * For "www.example.com" and "/gallery/index.html" gives "www.example.com/gallery/index.html".
     */
    @Override
    public String formatValues(List<String> values) {
        // Needs at least two values, hostname first and path second.
        return values.get(0) + values.get(1);
    }

    /**
     * Two dimension values, hostname and path, come before the metrics in each row.
     */
    @Override
    public int getRank() {
        return 2;
    }
}
