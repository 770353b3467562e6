/*
 * Occurrences column that counts the titles found on each URL; a page without titles shows 0.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class TitleOccurrencesColumn extends ColumnData {
	public TitleOccurrencesColumn() {
		super("Occurrences", 100);
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return url.getTitles().size();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
