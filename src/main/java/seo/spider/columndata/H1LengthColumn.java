/*
 * Column showing the character length of one H1 of a URL, with the H1 chosen by a one-based index
 * and the column named by buildLabel.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class H1LengthColumn extends H1GroupColumn {

	private int index;

	public H1LengthColumn( int index, boolean isVisible ) {
		super( buildLabel( index ), "H1-length", 100, isVisible );
		// Stored zero-based, so the column labelled "H1-1 length" reads list position 0.
		this.index = index - 1;
	}

	public static String buildLabel( int index ) {
		StringBuilder builder = new StringBuilder();
		builder.append( "H1-" );
		builder.append( index );
		builder.append( " length" );
		return builder.toString();
	}

	@Override
	public Object getValue( AbstractSpiderUrl abstractSpiderUrl ) {
		// Stays 0 when the page has fewer H1s than the index, e.g. index 3 on a page with two.
		Integer result = 0;
		List<String> items = abstractSpiderUrl.getH1s();
		if ( index < items.size() ) {
			String h1 = items.get( index );
			result = h1.length();
		}
		return result;
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
