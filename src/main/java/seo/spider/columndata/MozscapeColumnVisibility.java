/*
 * Shows the Moz columns for the configured metrics and appends each newly shown column to the
 * caller's visible list. It does nothing when Moz is disabled.
 */
package seo.spider.columndata;

import java.util.List;
import java.util.Map;

import seo.spider.config.SpiderMozscapeConfig;

public class MozscapeColumnVisibility {
    public static void showColumns(
        SpiderMozscapeConfig config
        , Map<String, ColumnData> columnLookup
        , List<ColumnData> visibleColumnsList
    ) {
        // The list is read before the enabled check, but it is used only when Moz is enabled.
        List<MozscapeMetricsItem> metricsEnabled = config.getMetrics();

        if (!config.getEnabled())
            return;

        for(MozscapeMetricsItem metricItem : metricsEnabled) {
            // Every configured metric's key must be in columnLookup. Otherwise get returns null
            // and isVisible throws NullPointerException.
            ColumnData column = columnLookup.get(columnKey(metricItem));

            // Already visible columns are skipped, which keeps duplicates out of the visible list.
            if (!column.isVisible()) {
                column.setVisible(true);
                visibleColumnsList.add(column);
            }
        }
    }

    /**
     * Must match the name MozscapeColumn gives itself, or the lookup finds nothing.
     */
    private static String columnKey(MozscapeMetricsItem metricItem) {
        return MozscapeColumn.buildName(metricItem.getColumnName(), metricItem.getRequestLevel());
    }
}
