package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class ContentColumnData extends ColumnData {
	public ContentColumnData() {
		super("Content", 200);
	}

	/**
	 * May be null, which the table shows as an empty cell.
	 */
	@Override
	public Object getValue(AbstractSpiderUrl url) {
		// The content type as the server sent it.
		return url.getContentType();
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
