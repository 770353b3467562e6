package seo.spider.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.columndata.MozscapeMetricsItem;
import uk.co.mivotor.seospider.api.moz.MozAccessLevel;

/**
 * Moz settings: whether the API is connected and the metrics to fetch.
 */
public class SpiderMozscapeConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mEnabled = false;
    /**
     * By default the metrics a free account can fetch.
     */
    private List<MozscapeMetricsItem> mMetrics = Arrays.stream(MozscapeMetricsItem.values())
            .filter(item -> item.getAccessLevel() == MozAccessLevel.FREE)
            .collect(Collectors.toCollection(ArrayList::new));

    public boolean getEnabled() {
        return mEnabled;
    }

    /**
     * Sets the same flag that getEnabled reads.
     */
    public void setAuthorized(boolean authorized) {
        mEnabled = authorized;
    }

    public List<MozscapeMetricsItem> getMetrics() {
        return mMetrics;
    }

    public void setMetrics(List<MozscapeMetricsItem> metrics) {
        // The copy keeps the list mutable, so removeIf in filterMetricsByAccessLevel works even
        // when a fixed-size list is passed in.
        mMetrics = new ArrayList<>(metrics);
    }

    /**
     * Drops the metrics a free account can't fetch; a paid account keeps them all.
     */
    public void filterMetricsByAccessLevel(MozAccessLevel accessLevel) {
        if (accessLevel == MozAccessLevel.FREE) {
            // Removes items in place from the list that getMetrics returns. Any access level other
            // than FREE leaves the list unchanged.
            mMetrics.removeIf(item -> item.getAccessLevel() != MozAccessLevel.FREE);
        }
    }

    @Override
    public String toString() {
        return "SpiderMozscapeConfig [mEnabled=" + mEnabled + ", mMetrics=" + mMetrics + "]";
    }
}
