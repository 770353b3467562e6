/*
 * Reveals the extra Meta Robots columns needed for one URL and appends each one it newly shows to
 * the caller's visible list.
 */
package seo.spider.columndata;

import java.util.LinkedHashMap;
import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class ShowMetaRobotsColumns {
    public static void showColumns(
        AbstractSpiderUrl url, LinkedHashMap<String, ColumnData> columnLookup, List<ColumnData> visibleColumnsListToUpdate
    ) {
        // For example, 3 tags give 2 extras and the loop visits columns 2 and 3. With 0 tags the
        // count is -1 and the loop does not run.
        int numExtraMetaRobots = url.getMetaRobots().size() - 1;
        // Column 1 is always present; extra columns start at 2
        for (int i = 2; i < 2 + (numExtraMetaRobots); i++) {
            // Looks up columns by MetaRobotsColumn.buildName, and each name must exist in
            // columnLookup, or isVisible throws NullPointerException.
            ColumnData curColDat = columnLookup.get(
                MetaRobotsColumn.buildName(i)
            );
            if (!curColDat.isVisible()) {
                curColDat.setVisible(true);
                visibleColumnsListToUpdate.add(curColDat);
            }
        }
    }
}
