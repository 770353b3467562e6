/*
 * Base for per-entry validity columns. A subclass provides the list and the index picks one entry.
 * The cell is empty when the URL has too few entries.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

/**
 * Column showing "Valid" or "Invalid" for a list item of the URL.
 */
public abstract class HreflangValidityColumn extends ColumnData {
	/**
	 * Zero-based position in the list that getItems returns.
	 */
	private final int index;

	public HreflangValidityColumn(int index, String namePattern, String shortName) {
		// Width 400, and always part of a multi-column group.
		super(formatName(index, namePattern), shortName, 400, true);
		this.index = index;
	}

	@Override
	public Object getValue(AbstractSpiderUrl line) {
		String value = "";
		List<LinkDetails> items = getItems(line);
		// Guards short lists: a URL with two entries gives "" for index 2 or higher.
		if (index < items.size()) {
			// Shows "Valid" exactly when the item's isValid returns true.
			value = items.get(index).isValid() ? "Valid" : "Invalid";
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
	
	protected abstract List<LinkDetails> getItems(AbstractSpiderUrl line);
	
	private static String formatName(int index, String namePattern) {
		// The pattern needs one integer placeholder; index 2 puts "3" in the title.
		return String.format(namePattern, Integer.valueOf(toDisplayNumber(index)));
	}
	
	private static int toDisplayNumber(int index) {
		return index + 1;
	}
}
