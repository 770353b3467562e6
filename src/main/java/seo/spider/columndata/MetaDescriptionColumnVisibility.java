/*
 * Reveals the text, length and pixel-width columns for each meta description after the first. Each
 * newly visible column is added to the visible list.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class MetaDescriptionColumnVisibility {

	public static void showMetaDescriptionColumns(AbstractSpiderUrl url, LinkedHashMap<String, ColumnData> allColumns,
			List<ColumnData> visibleColumns) {
		// i runs from 2 to size: three descriptions reveal six columns for ids 2 and 3, while zero
		// or one reveals nothing.
		for (int i = 2, n = url.getMetaDescriptions().size() - 1 + i; i < n; i++) {
			for (Iterator<String> it = Arrays.asList(MetaDescriptionColumn.buildName(i),
					MetaDescriptionLengthColumn.buildName(i), MetaDescriptionPixelWidthColumn.buildName(i)).iterator(); it
							.hasNext();) {
				// Every built name must be a key in allColumns.
				ColumnData meta = allColumns.get(it.next());
				if (!meta.isVisible()) {
					meta.setVisible(true);
					visibleColumns.add(meta);
				}
			}
		}
	}
}
