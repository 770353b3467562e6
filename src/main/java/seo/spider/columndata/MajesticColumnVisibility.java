/*
 * Makes the Majestic columns named by the configuration visible and appends each newly shown
 * column to the caller's visible list. Nothing changes when Majestic is disabled.
 */
package seo.spider.columndata;

import java.util.List;
import java.util.Map;

import seo.spider.config.SpiderMajesticConfig;

public class MajesticColumnVisibility {
    public static void showColumns(
        SpiderMajesticConfig config
        , Map<String, ColumnData> columnLookup
        , List<ColumnData> visibleColumnsList
    ) {
        List<MajesticMetricsItem> enabledColumns = config.getEnabledColumns();

        if (!config.getEnabled())
            return;

        for(MajesticMetricsItem item : enabledColumns) {
            for( String columnName : item.getColumnNames() ) {
                // Every column name of an enabled item must be a key in columnLookup. A missing
                // name makes get return null, and the next line then throws NullPointerException.
                ColumnData column = columnLookup.get(columnName);

                // Only hidden columns are switched on and added, so a column that is already
                // visible is never added to the list twice.
                if (!column.isVisible()) {
                    column.setVisible(true);
                    visibleColumnsList.add(column);
                }
            }
        }
    }
}
