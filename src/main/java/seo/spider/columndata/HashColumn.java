/*
 * Column that shows each URL's hash as a String, read directly from the URL object with no
 * formatting.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class HashColumn extends ColumnData {

	public HashColumn() {
		super( "Hash", 250 );
	}

	@Override
	public Object getValue( AbstractSpiderUrl abstractSpiderUrl ) {
		return abstractSpiderUrl.getHash();
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
