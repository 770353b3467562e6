/*
 * Word count column, 80 wide, that reads the count stored on each URL and declares Integer values.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;

public class CountColumn extends ColumnData {
	public CountColumn() {
		super(UiStrings.tableColumnWordCount(), 80);
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return url.getWordCount();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
