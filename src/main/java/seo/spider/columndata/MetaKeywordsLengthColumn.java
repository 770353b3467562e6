/*
 * Column giving the character length of one meta keyword tag's content, picked by a one-based
 * index, or 0 when the URL has fewer tags.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;

public class MetaKeywordsLengthColumn extends MetaKeywordsGroupColumn {

	private int index;

	public MetaKeywordsLengthColumn( int index, boolean isVisible ) {
		super( buildLabel( index ), "Meta Keywords Length", 150, isVisible );
		this.index = index - 1;
	}

	/**
	 * Label reads "Meta Keywords 2 Length", plural unlike MetaKeywordColumn's "Meta Keyword 2";
	 * the registrar builds both names through these methods.
	 */
	public static String buildLabel( int index ) {
		StringBuilder builder = new StringBuilder();
		builder.append( "Meta Keywords" );
		builder.append( " " );
		builder.append( index );
		builder.append( " Length" );
		return builder.toString();
	}

	@Override
	public Object getValue( AbstractSpiderUrl abstractSpiderUrl ) {
		Integer result = 0;
		List<MetaTag> items = abstractSpiderUrl.getMetaKeywords();
		if ( index < items.size() ) {
			MetaTag canonical = items.get( index );
			// Length of the tag's content string, not of the whole tag.
			result = canonical.getContent().length();
		}
		return result;
	}

	@Override
	public Class<?> getValueType() {
		return Integer.class;
	}
}
