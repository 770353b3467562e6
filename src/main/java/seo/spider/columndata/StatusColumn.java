/*
 * Status column, 135 wide, that shows each URL's stored status text as a String.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class StatusColumn extends ColumnData {
	public StatusColumn() {
		super("Status", 135);
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return url.getStatus();
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
