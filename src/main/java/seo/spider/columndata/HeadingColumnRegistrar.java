/*
 * Makes the H2 text and H2 length columns numbered 2 upward visible to match a URL's H2 count.
 * Every column it names must already be in columnMap.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class HeadingColumnRegistrar {
    public static void addColumns(AbstractSpiderUrl url, Map<String, ColumnData> columnMap, List<ColumnData> activeColumns) {
        // Four H2s reveal numbers 2 to 4; zero or one H2 reveals none.
        List<String> urlH2s = url.getH2s();

        // activate the relevant columns only.
        ColumnVisibilityHelper.addVisibleColumns(columnMap, activeColumns, urlH2s.size() - 1, colNum -> Arrays
                .asList(H2Column.buildLabel(colNum), H2LengthColumn.buildLabel(colNum)));
    }
}
