/*
 * Shows the URL of the first amphtml link on a page; any later amphtml links are not shown.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Column for amphtml links.
 */
public class AmphtmlLinkColumn extends ColumnData {

	public AmphtmlLinkColumn() {
		super("amphtml Link Element", 400);
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		// Null, not an empty string, marks a page without amphtml links.
		String value = null;
		if (!url.getAmpHtmlLinks().isEmpty()) {
			value = url.getAmpHtmlLinks().get(0).getUrl();
		}
		return value;
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
