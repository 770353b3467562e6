/*
 * Wraps a crawled row for the Address column and rejects a null row at construction. It displays
 * getAddress and hands the row to AddressComparator for sorting.
 */
package seo.spider.columndata;

import java.util.Comparator;
import java.util.Objects;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class AddressValue {
	final AbstractSpiderUrl row;
	
	public AddressValue(AbstractSpiderUrl row) {
		this.row = Objects.requireNonNull(row);
	}
	
	public static Comparator<AddressValue> addressComparator() {
		return new AddressComparator();
	}
	
	@Override
	public String toString() {
		return row.getAddress();
	}
}
