/*
 * Stores the Majestic switch, the index and the chosen metrics, and works out from those metrics
 * which request levels a crawl needs. The columns start as every metric whose request level is the
 * exact URL.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import seo.spider.columndata.MajesticMetricsItem;
import uk.co.mivotor.seospider.api.majestic.MajesticDataSource;
import uk.co.mivotor.seospider.api.majestic.MajesticRequestLevel;

/**
 * Majestic settings: whether the API is connected, its index and the metrics to fetch.
 */
public class SpiderMajesticConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mEnabled = false;
    private MajesticDataSource mDataSource = MajesticDataSource.FRESH;
    /**
     * By default the metrics of the exact URL.
     */
    private List<MajesticMetricsItem> mEnabledColumns = Arrays.stream(MajesticMetricsItem.values())
            .filter(item -> item.getRequestLevel() == MajesticRequestLevel.EXACT_URL)
            .collect(Collectors.toCollection(ArrayList::new));

    public boolean getEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public MajesticDataSource getDataSource() {
        return mDataSource;
    }

    public void setDataSource(MajesticDataSource dataSource) {
        mDataSource = dataSource;
    }

    /**
     * Returns the live list, so a caller that changes it changes this config. The setter copies
     * its argument instead, so later edits to the caller's list don't reach this config.
     */
    public List<MajesticMetricsItem> getEnabledColumns() {
        return mEnabledColumns;
    }

    public void setEnabledColumns(List<MajesticMetricsItem> enabledColumns) {
        mEnabledColumns = new ArrayList<>(enabledColumns);
    }

    /**
     * The request levels of the enabled metrics.
     */
    public Set<MajesticRequestLevel> getRequestLevels() {
        // Duplicates collapse: three enabled metrics spread over two request levels give a set of
        // two, and an empty column list gives an empty set.
        return mEnabledColumns.stream().map(MajesticMetricsItem::getRequestLevel).collect(Collectors.toSet());
    }

    @Override
    public String toString() {
        return "SpiderMajesticConfig [mEnabled=" + mEnabled + ", mDataSource=" + mDataSource + ", mEnabledColumns="
                + mEnabledColumns + "]";
    }
}
