/*
 * Column that counts how many H1 entries a URL holds and reports the count as an Integer.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class H1OccurrencesColumn extends ColumnData {

	public H1OccurrencesColumn() {
		super( "Occurrences", 100 );
	}

	@Override
	public Object getValue( AbstractSpiderUrl abstractSpiderUrl ) {
		return abstractSpiderUrl.getH1s().size();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
