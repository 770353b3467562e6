/*
 * Shows the character length of each URL string as an Integer, in a 50-wide column.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class LengthColumn extends ColumnData {
	public LengthColumn() {
		super("Length", 50);
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		return url.getUrl().length();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
