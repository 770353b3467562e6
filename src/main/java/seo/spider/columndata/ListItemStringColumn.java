/*
 * Base for columns that show the language code of one entry in a per-URL list. Subclasses provide
 * the list and the zero-based index chooses the entry. URLs with too few entries show an empty
 * string.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

/**
 * Column that represents a String value of a list item.
 */
abstract class ListItemStringColumn extends ColumnData {
	private int index;
    
    public ListItemStringColumn(int index, String namePattern, String shortName) {
        // Width 123, and always part of a multi-column group. The title is the pattern filled with
        // index plus one.
        super(formatName(index, namePattern), shortName, 123, true);
        this.index = index;
    }

	@Override
	public Object getValue(AbstractSpiderUrl line) {
		String value = "";
		List<LinkDetails> items = getItems(line);
		if (index < items.size()) {
			// This column shows the language code, not the URL.
			value = items.get(index).getLanguageCode();
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
	
	protected abstract List<LinkDetails> getItems(AbstractSpiderUrl line);

	protected static String formatName(int index, String namePattern) {
		return String.format(namePattern, Integer.valueOf(toDisplayNumber(index)));
	}
	
	private static int toDisplayNumber(int index) {
		return index + 1;
	}
}
