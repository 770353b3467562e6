package seo.spider.columndata;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ColumnVisibilityHelper {
    /**
     * Add visible columns in the existing results
     *
     * @param columnMap     all known columns by name
     * @param activeColumns list that newly visible columns are added to
     * @param iterationEnd  number of indexed columns to consider, counting from index 2
     * @param columnNames   maps each column index to the names of the columns for that index
     */
    public static void addVisibleColumns(Map<String, ColumnData> columnMap, List<ColumnData> activeColumns, int iterationEnd,
                                         Function<Integer, List<String>> columnNames) {
        int iterationStart = 2;
        // Visits iterationEnd indices starting at 2, e.g. iterationEnd 3 visits 2, 3 and 4; zero
        // or negative visits none.
        for (int iterationCounter = iterationStart; iterationCounter < iterationStart + iterationEnd; iterationCounter++) {
            for (String colName : columnNames.apply(iterationCounter)) {
                // Every generated name must already be in the map, or this throws
                // NullPointerException.
                ColumnData column = columnMap.get(colName);
                // Already visible columns are skipped, so repeated calls never add a column twice.
                if (!column.isVisible()) {
                    column.setVisible(true);
                    activeColumns.add(column);
                }
            }
        }
    }
}
