/*
 * Hands the visibility helper one less than the URL's H1 count (3 H1s gives 2, none gives -1) and
 * a callback that names the H1 text and H1 length columns for an index.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class HeadingColumnFactory {

	public static void populateHeadingColumns(final AbstractSpiderUrl l, final Map<String, ColumnData> seoDataColumns, final List<ColumnData> visibleCols) {
		ColumnVisibilityHelper.addVisibleColumns(seoDataColumns, visibleCols, l.getH1s().size() - 1, index -> {
			List<String> columns = Arrays.asList(H1Column.buildHeaderName(index), H1LengthColumn.buildLabel(index));
			return columns;
		});
	}
}
