/*
 * Moz column setup. addColumns creates one column for every metric item and hides those not
 * enabled in the configuration. getMetricsFlags folds the configured items into a single bit mask,
 * and the two constant lists name fixed groups of items.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.config.SpiderMozscapeConfig;
import seo.spider.results.SpiderResultsBundle;

public class MozscapeColumns {
    /**
     * An unmodifiable list holding only the canonical URL item.
     */
    public static final List<MozscapeMetricsItem> canonicalUrlMetrics = Collections.unmodifiableList(
        Arrays.asList(MozscapeMetricsItem.CANONICAL_URL)
    );

    /**
     * An unmodifiable list of the two exact-level items, page authority and external equity links.
     */
    public static final List<MozscapeMetricsItem> pageAuthorityMetrics = Collections.unmodifiableList(
        Arrays.asList(
            MozscapeMetricsItem.PAGE_AUTHORITY_EXACT,
            MozscapeMetricsItem.EXTERNAL_EQUITY_LINKS_EXACT
        )
    );

    /**
     * ORs the bit flags of the configured items. For example, items with flags 1 and 4 give 5, an
     * empty list gives 0, and a repeated item changes nothing.
     */
    public static long getMetricsFlags(SpiderMozscapeConfig config) {
        long metricsFlags = 0;

        List<MozscapeMetricsItem> metrics= config.getMetrics();
        for( MozscapeMetricsItem metricsItem : metrics ) {
            metricsFlags |= metricsItem.getBitFlag();
        }

        return metricsFlags;
    }

    public static void addColumns(
        SpiderMozscapeConfig config
        , Supplier<SpiderResultsBundle> supplier
        , List<ColumnData> allColumns
    ) {
        // Columns are created for all items whatever the configuration, so a metric enabled later
        // already has a column to show.
        List<MozscapeMetricsItem> list = Arrays.asList(MozscapeMetricsItem.values() );
        for (MozscapeMetricsItem item : list) {
            ColumnData column = item.createColumn(supplier);

            // A column is visible only when Moz is enabled and its item is in the configured
            // metrics.
            boolean visible = config.getEnabled() && config.getMetrics().contains(item);
            column.setVisible(visible);

            allColumns.add(column);
        }
    }
}
