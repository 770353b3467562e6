/*
 * Status code column, 100 wide, that passes through each URL's stored status code as an Integer.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class StatusCodeColumn extends ColumnData {
	public StatusCodeColumn() {
		super("Status Code", 100);
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return url.getStatusCode();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
