/*
 * Column that reports how many H2 entries a URL holds, as an Integer.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class H2OccurrencesColumn extends ColumnData {

	public H2OccurrencesColumn() {
		super( "Occurrences", 100 );
	}

	@Override
	public Object getValue( AbstractSpiderUrl abstractSpiderUrl ) {
		// An empty list gives 0.
		return abstractSpiderUrl.getH2s().size();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
