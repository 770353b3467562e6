/*
 * Builds every Majestic column for every metric item and appends them to the caller's column list.
 * Each column starts visible only when Majestic is enabled and its item is among the configured
 * columns, so disabled metrics still exist and can be shown later.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.config.SpiderMajesticConfig;
import seo.spider.results.SpiderResultsBundle;

public class MajesticColumns {
    public static void addColumns(
        final SpiderMajesticConfig config
        , final Supplier<SpiderResultsBundle> supplier
        , final List<ColumnData> allColumns
    ) {
        for (MajesticMetricsItem requestMetric : getAllMetrics()) {
            // One metric item can produce several columns, and all of them share the same
            // supplier.
            List<ColumnData> columnDatas = requestMetric.createColumns(supplier);

            // Both conditions must hold. With Majestic disabled, even configured items start
            // hidden.
            boolean columnsEnabled = config.getEnabled()
                && config.getEnabledColumns().contains(requestMetric);

            // The same flag applies to every column made from this item.
            columnDatas.forEach( cd -> { cd.setVisible(columnsEnabled);} );

            allColumns.addAll(columnDatas);
        }
    }

    /**
     * A fixed subset of four exact-level items, in this order. Arrays.asList gives a fixed-size
     * list.
     */
    public static List<MajesticMetricsItem> getBacklinkMetrics() {
        return Arrays.asList(
            MajesticMetricsItem.EXTERNAL_BACKLINKS_EXACT,
            MajesticMetricsItem.REFERRING_DOMAINS_EXACT,
            MajesticMetricsItem.TRUST_FLOW_EXACT,
            MajesticMetricsItem.CITATION_FLOW_EXACT
        );
    }

    /**
     * Every enum constant, in declaration order, so addColumns creates columns in that order.
     */
    public static List<MajesticMetricsItem> getAllMetrics() {
        return Arrays.asList(MajesticMetricsItem.values());
    }
}
