package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class OccurrencesColumn3 extends ColumnData {
	public OccurrencesColumn3() {
		super("Occurrences", 100);
	}

	@Override
	public Object getValue(AbstractSpiderUrl url) {
		// Counts every occurrence entry on the URL.
		return url.getOccurrences().size();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
