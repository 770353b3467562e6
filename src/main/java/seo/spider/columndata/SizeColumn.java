/*
 * Size column, 75 wide, that passes through each URL's stored size as an Integer.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class SizeColumn extends ColumnData {
	public SizeColumn() {
		super("Size", 75);
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return url.getSize();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
