/*
 * Shows one occurrence count per row. The constructor takes a one-based index and stores it
 * zero-based, so index 1 reads getOccurrences(0).
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class OccurrencesColumn extends ColumnData {
	private int columnIndex;
	
	public OccurrencesColumn(int index) {
		super("Occurrences", 100);
		this.columnIndex = index - 1;
	}

	@Override
	public Object getValue(AbstractSpiderUrl row) {
		return row.getOccurrences(columnIndex);
	}
	
	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
