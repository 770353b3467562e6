/*
 * Shows a URL's count of unique external outlinks, read from its outlink counts. The column is 180
 * wide and titled with the unique external outlinks string.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;

public class UniqueInlinksColumn extends ColumnData {
	public UniqueInlinksColumn() {
		super(UiStrings.tableColumnUniqueExternalOutlinks(), 180); 
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return url.getOutlinkCounts().getUniqueExternalOutlinks();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
