/*
 * Extracts text from a Jericho segment, skipping an element only when its whole start tag equals
 * "<head>", ignoring case, so a head tag carrying attributes is not matched.
 */
package uk.co.mivotor.ui.visualisations;

import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.StartTag;
import net.htmlparser.jericho.TextExtractor;

final class HeadExcludingTextExtractor extends TextExtractor
{
	HeadExcludingTextExtractor(final Segment segment)
	{
		super(segment);
	}

	@Override
	public boolean excludeElement(final StartTag startTag)
	{
		return "<head>".equalsIgnoreCase(startTag.toString());
	}
}
