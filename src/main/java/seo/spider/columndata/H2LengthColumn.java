/*
 * Column giving the character length of one H2, chosen by a one-based index, or 0 when the page
 * has fewer H2s than that.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class H2LengthColumn extends H2GroupColumn {

	private int index;

	public H2LengthColumn( int index, boolean isVisible ) {
		super( buildLabel( index ), "H2-length", 100, isVisible );
		// Zero-based from here on: index 2 reads list position 1.
		this.index = index - 1;
	}

	/**
	 * Builds names like "H2-2 length", which HeadingColumnRegistrar must rebuild exactly to find
	 * this column.
	 */
	public static String buildLabel( int index ) {
		StringBuilder builder = new StringBuilder();
		builder.append( "H2-" );
		builder.append( index );
		builder.append( " length" );
		return builder.toString();
	}

	@Override
	public Object getValue( AbstractSpiderUrl abstractSpiderUrl ) {
		Integer result = 0;
		List<String> items = abstractSpiderUrl.getH2s();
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
