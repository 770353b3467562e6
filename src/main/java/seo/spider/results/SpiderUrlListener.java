/*
 * Callback contract for changes to a SpiderURLList. It covers row insertions and removals with a
 * row range, whole-table refreshes and resets, and column changes.
 */
package seo.spider.results;

import java.util.List;

import seo.spider.columndata.ColumnData;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public interface SpiderUrlListener
{
	void onUrlInserted(AbstractSpiderUrl spiderURL, int firstRow, int lastRow);

	void onUrlRemoved(AbstractSpiderUrl spiderURL, int firstRow, int lastRow);

	void onRefresh();
	
	void onReset();

	void onColumnsChanged(List<ColumnData> columns);
}
