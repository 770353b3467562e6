/*
 * Base for columns that report the link status of one entry in a per-URL list. Subclasses provide
 * the list. HrefLangCrossReference works out the chosen entry's status against the crawl results.
 */
package seo.spider.columndata;

import java.util.List;

import seo.spider.results.SpiderResultsBundle;
import seo.spider.seoelements.HrefLangCrossReference;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

/**
 * Column that shows the link status of a list item as text.
 */
abstract class ListItemSeoElementColumn extends ColumnData {
	/**
	 * Zero-based; the title shows it plus one.
	 */
	private int index;
	/**
	 * Pattern with one integer placeholder. It is also passed, as given, as the short name.
	 */
	private final String name;
	private final SpiderResultsBundle results;
    
    public ListItemSeoElementColumn(int index, String name, SpiderResultsBundle results) {
        super(formatName(index, name), name, 100, true);
        this.index = index;
        this.name = name;
        this.results = results;
    }
    
    @Override
    public String getName() {
    	// Rebuilt from index and pattern on each call rather than read from the superclass; index
    	// 1 with "X %d" gives "X 2".
    	return formatName(index, name);
    }

	@Override
	public Object getValue(AbstractSpiderUrl line) {
		String value = "";
		List<LinkDetails> items = getItems(line);
		if (index < items.size()) {
			// The status comes from the cross-reference against the results bundle given at
			// construction and is rendered with toString. An out-of-range index leaves "".
			value = HrefLangCrossReference.getLinkStatus(line, items.get(index), results).toString();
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
