/*
 * Shows the meta keyword text and length columns numbered from 2 for a URL. Each one that was
 * hidden is appended to activeColumns, and visible ones are left alone so none is added twice.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;

public class MetaKeywordColumnRegistrar {
    public static void addMetaKeywordColumns(AbstractSpiderUrl url, LinkedHashMap<String, ColumnData> columnMap, List<ColumnData> activeColumns) {
        List<MetaTag> keywords = url.getMetaKeywords();
        int start = 2;
        // With 3 keywords, end is 4, so numbers 2 and 3 are shown; 0 or 1 keyword shows none.
        int end = start + keywords.size() - 1;
        for (int i = start; i < end; i++) {
            List<String> colNames = Arrays.asList(MetaKeywordColumn.buildLabel(i),
                    MetaKeywordsLengthColumn.buildLabel(i));
            for (String colName : colNames) {
                // Each built label must already be a key in columnMap, since the result is used
                // without a null check.
                ColumnData column = columnMap.get(colName);
                if (!column.isVisible()) {
                    column.setVisible(true);
                    activeColumns.add(column);
                }
            }
        }
    }
}
