/*
 * Column showing the content of one meta refresh tag of a URL, chosen by a one-based index. It
 * extends ColumnData directly rather than a group column class like the heading and keyword
 * columns.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaRefreshTag;

public class MetaRefreshColumn extends ColumnData {

	private int index;

	public MetaRefreshColumn( int index, boolean isVisible ) {
		super( buildLabel( index ), "Meta Refresh", 400, isVisible );
		// Stored zero-based, so "Meta Refresh 1" reads list position 0.
		this.index = index - 1;
	}

	public static String buildLabel( int index ) {
		StringBuilder builder = new StringBuilder();
		builder.append( "Meta Refresh" );
		builder.append( " " );
		builder.append( index );
		return builder.toString();
	}

	@Override
	public Object getValue( AbstractSpiderUrl abstractSpiderUrl ) {
		// Stays an empty string when the URL has fewer refresh tags than the index.
		Object result = "";
		List<MetaRefreshTag> items = abstractSpiderUrl.getMetaRefreshes();
		if ( index < items.size() ) {
			result = items.get( index ).getContent();
		}
		return result;
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
