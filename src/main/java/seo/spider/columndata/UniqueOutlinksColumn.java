/*
 * Unique Outlinks column, 120 wide, that shows the URL's count of unique internal outlinks from
 * its outlink counts.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class UniqueOutlinksColumn extends ColumnData {
	public UniqueOutlinksColumn() {
		super("Unique Outlinks", 120);
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return url.getOutlinkCounts().getUniqueInternalOutlinks();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
