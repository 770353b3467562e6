/*
 * Reveals the extra numbered columns for one URL, sized by the URL's meta refresh tags and found
 * by MetaRefreshColumn.buildLabel. Each newly shown column is appended to the caller's visible
 * list.
 */
package seo.spider.columndata;

import java.util.LinkedHashMap;
import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class ShowXRobotsTagColumns {
    public static void showColumns(
        AbstractSpiderUrl url, LinkedHashMap<String, ColumnData> columnLookup, List<ColumnData> visibleColumnsListToUpdate
    ) {
        // For example, 2 tags give 1 extra, so only column 2 is shown. With no tags the count is
        // -1 and nothing happens.
        int numExtraMetaRefresh = url.getMetaRefreshTags().size() - 1;
        // Column 1 is always present; extra columns start at 2
        for (int i = 2; i < 2 + (numExtraMetaRefresh); i++) {
            ColumnData curColDat = columnLookup.get(
                MetaRefreshColumn.buildLabel(i)
            );
            // Columns that are already visible are not added again.
            if (!curColDat.isVisible()) {
                curColDat.setVisible(true);
                visibleColumnsListToUpdate.add(curColDat);
            }
        }
    }
}
