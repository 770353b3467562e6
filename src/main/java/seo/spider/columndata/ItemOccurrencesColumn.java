/*
 * Column counting every hreflang entry that getAllHreflangs returns for a URL; ColumnRegistry adds
 * it as its first default column.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class ItemOccurrencesColumn extends ColumnData {

	public ItemOccurrencesColumn() {
		super( "Occurrences", 100 );
	}

	@Override
	public Object getValue( AbstractSpiderUrl abstractSpiderUrl ) {
		return abstractSpiderUrl.getAllHreflangs().size();
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
