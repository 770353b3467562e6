/*
 * Defines the Address column, which wraps each row in an AddressValue so the cell shows the row's
 * address but sorts by its URL-encoded address.
 */
package seo.spider.columndata;

import java.util.Comparator;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class AddressColumn extends ColumnData {
	public AddressColumn() {
		super("Address", 500);
		this.defaultSearchEnabled = true;
	}
	
	@Override
	public Object getValue(AbstractSpiderUrl row) {
		return new AddressValue(row);
	}
	
	@Override
	public Class<?> getValueType() {
		return AddressValue.class;
	}
	
	@Override
	public Comparator<AddressValue> getComparator() {
		return AddressValue.addressComparator();
	}
}
