/*
 * Shows each row's URL-encoded address as a plain String, the same text AddressColumn sorts by,
 * without setting defaultSearchEnabled.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class UrlEncodedAddressColumn extends ColumnData {
	public UrlEncodedAddressColumn() {
		super("URL Encoded Address", 500);
	}
	
	@Override
	public Object getValue(AbstractSpiderUrl row) {
		return row.getUrlEncodedAddress();
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
