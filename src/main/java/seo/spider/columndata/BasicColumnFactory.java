/*
 * Builds four columns, in the order clicks, impressions, CTR and position, each created with
 * visible set to false and all sharing the one results-bundle supplier passed in.
 */
package seo.spider.columndata;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.results.SpiderResultsBundle;

public class BasicColumnFactory {

	public static List<ColumnData> createBasicColumns(final Supplier<SpiderResultsBundle> s) {
		List<ColumnData> columns = new ArrayList<>(4);

		columns.add(new ClicksColumnData(s, false));
		columns.add(new ImpressionsColumn(s, false));
		columns.add(new CtrColumn(s, false));
		columns.add(new SearchConsolePositionColumn(s, false));

		return columns;
	}
}
