/*
 * Column showing the content of one meta keyword tag, chosen by a one-based index, or an empty
 * string when the URL has fewer tags.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;

public class MetaKeywordColumn extends MetaKeywordsGroupColumn {

	private int index;

	public MetaKeywordColumn( int index, boolean isVisible ) {
		super( buildLabel( index ), "Meta Keyword", 400, isVisible );
		// Zero-based: the label's number minus one.
		this.index = index - 1;
	}

	/**
	 * Gives names like "Meta Keyword 2", which MetaKeywordColumnRegistrar rebuilds to find this
	 * column.
	 */
	public static String buildLabel( int index ) {
		StringBuilder builder = new StringBuilder();
		builder.append( "Meta Keyword" );
		builder.append( " " );
		builder.append( index );
		return builder.toString();
	}

	@Override
	public Object getValue( AbstractSpiderUrl abstractSpiderUrl ) {
		Object result = "";
		List<MetaTag> items = abstractSpiderUrl.getMetaKeywords();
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
