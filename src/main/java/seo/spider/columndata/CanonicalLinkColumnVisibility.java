/*
 * Reveals the extra canonical columns for a URL; with three canonicals it shows ids 2 and 3. Each
 * newly visible column is added to the visible list.
 */
package seo.spider.columndata;

import java.util.LinkedHashMap;
import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class CanonicalLinkColumnVisibility {

	public static void showCanonicalColumns(AbstractSpiderUrl url, LinkedHashMap<String, ColumnData> allColumns,
			List<ColumnData> visibleColumns) {
		// n is size plus one, so i runs from 2 to size and zero or one canonical changes nothing.
		// Every built name must exist in allColumns.
		for (int i = 2, n = url.getCanonicals().size() - 1 + i; i < n; i++) {
			ColumnData tag = allColumns.get(CanonicalLinkColumn.buildName(i));
			if (!tag.isVisible()) {
				tag.setVisible(true);
				visibleColumns.add(tag);
			}
		}
	}
}
