/*
 * Base for columns that show the URL of one entry in a per-URL list. Subclasses provide the list
 * and the zero-based index chooses the entry. URLs with too few entries show an empty string.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

/**
 * Column that represents a String value of a list item.
 */
abstract class ListItemColumn extends ColumnData {

	/**
	 * Zero-based; the column title shows it plus one.
	 */
	private final int index;
    
    protected ListItemColumn(int index, String namePattern, String shortName) {
        super(formatName(index, namePattern), shortName, 400, true);
        this.index = index;
    }

	@Override
	public Object getValue(AbstractSpiderUrl line) {
		String value = "";
		List<LinkDetails> items = getItems(line);
		if (index < items.size()) {
			// Shows the entry's URL, not its language code or status.
			value = items.get(index).getUrl();
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
	
	protected abstract List<LinkDetails> getItems(AbstractSpiderUrl line);

	/**
	 * namePattern needs one integer placeholder; index 0 puts 1 in the title.
	 */
	protected static String formatName(int index, String namePattern) {
		return String.format(namePattern, Integer.valueOf(toDisplayNumber(index)));
	}
	
	private static int toDisplayNumber(int index) {
		return index + 1;
	}
}
