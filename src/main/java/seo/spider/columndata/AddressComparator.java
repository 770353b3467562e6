/*
 * Because the comparison uses String.compareTo, the order is case-sensitive and lexicographic by
 * UTF-16 unit, and a null encoded address on either side throws.
 */
package seo.spider.columndata;

import java.util.Comparator;

// Orders address values by their URL-encoded address.
final class AddressComparator implements Comparator<AddressValue> {
	public int compareAddresses(AddressValue c, AddressValue c1) {
		return c.row.getUrlEncodedAddress().compareTo(c1.row.getUrlEncodedAddress());
	}

	@Override
	public int compare(AddressValue o1, AddressValue o2) {
		return compareAddresses(o1, o2);
	}
}
