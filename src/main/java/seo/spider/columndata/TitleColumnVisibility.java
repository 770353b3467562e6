/*
 * Reveals the text, length and pixel-width columns for every title after the first on a URL. Each
 * newly visible column is added to the visible list.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class TitleColumnVisibility {

	public static void showTitleColumns(AbstractSpiderUrl url, LinkedHashMap<String, ColumnData> allColumns,
			List<ColumnData> visibleColumns) {
		// i runs from 2 to size: two titles reveal three columns for id 2, and zero or one reveals
		// nothing. Each name must be in allColumns.
		for (int i = 2, n = url.getTitles().size() - 1 + i; i < n; i++) {
			for (Iterator<String> it = Arrays.asList(TitleColumn.buildName(i), TitleLengthColumn.buildName(i),
					TitlePixelWidthColumn.buildName(i)).iterator(); it.hasNext();) {
				ColumnData title = allColumns.get(it.next());
				if (!title.isVisible()) {
					title.setVisible(true);
					visibleColumns.add(title);
				}
			}
		}
	}
}
