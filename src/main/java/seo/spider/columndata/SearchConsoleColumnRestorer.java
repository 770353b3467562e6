/*
 * Makes the four columns keyed Clicks, Impressions, CTR and Position visible, appending each
 * hidden one to the given list and skipping those already visible. Every key must be present in
 * the map.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchConsoleColumnRestorer {

	public static void restoreSearchConsoleColumns(final LinkedHashMap<String, ColumnData> seoDataColumns, final List<ColumnData> gaCols) {
		List<String> searchConsoleCols =
			Arrays.asList("Clicks", "Impressions", "CTR", "Position");

		for (String column : searchConsoleCols) {
			ColumnData cd = seoDataColumns.get(column);

			if (cd.isVisible()) {
				continue;
			}

			cd.setVisible(true);
			gaCols.add(cd);
		}
	}

}
