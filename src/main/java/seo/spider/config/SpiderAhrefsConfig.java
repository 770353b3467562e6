/*
 * Holds whether Ahrefs is authorised and the metrics to request. setAuthorised is the only call
 * that changes the enabled flag. setMetrics stores a copy of the given list, while getMetrics
 * returns the stored list itself, so callers that change it change the config.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.columndata.AhrefsMetricsItem;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsRequestLevel;

/**
 * Ahrefs settings: whether the API is connected and the metrics to fetch.
 */
public class SpiderAhrefsConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts off; set only through setAuthorised.
     */
    private boolean mEnabled = false;
    /**
     * By default the metrics of the exact URL.
     */
    private List<AhrefsMetricsItem> mMetrics = Arrays.stream(AhrefsMetricsItem.values())
            .filter(item -> item.getRequestLevel() == AhrefsRequestLevel.EXACT)
            .collect(Collectors.toCollection(ArrayList::new));

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setAuthorised(boolean authorised) {
        mEnabled = authorised;
    }

    public List<AhrefsMetricsItem> getMetrics() {
        return mMetrics;
    }

    public void setMetrics(List<AhrefsMetricsItem> metrics) {
        // Copies the list so the caller's later changes don't reach the config; a null list throws
        // NullPointerException.
        mMetrics = new ArrayList<>(metrics);
    }

    @Override
    public String toString() {
        return "SpiderAhrefsConfig [mEnabled=" + mEnabled + ", mMetrics=" + mMetrics + "]";
    }
}
