/*
 * Column showing the text of one H2 of a URL, chosen by a one-based index, with an empty string
 * when the page has fewer H2s.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class H2Column extends H2GroupColumn {

	private int index;

	public H2Column( int index ) {
		// Without a flag the column starts visible.
		this( index, true );
	}

	public H2Column( int index, boolean isVisible ) {
		super( buildLabel( index ), "H2", 400, isVisible );
		this.index = index - 1;
	}

	/**
	 * Gives labels such as "H2-3", the same strings HeadingColumnRegistrar looks up in the column
	 * map.
	 */
	public static String buildLabel( int index ) {
		StringBuilder builder = new StringBuilder();
		builder.append( "H2" );
		builder.append( "-" );
		builder.append( index );
		return builder.toString();
	}

	@Override
	public Object getValue( AbstractSpiderUrl abstractSpiderUrl ) {
		Object result = "";
		List<String> items = abstractSpiderUrl.getH2s();
		if ( index < items.size() ) {
			result = items.get( index );
		}
		return result;
	}

	@Override
	public Class<?> getValueType() {
		return String.class;
	}
}
