/*
 * Extracts page text with Jericho, skipping a bare head element.
 */
package seo.spider.spider;

import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.StartTag;
import net.htmlparser.jericho.TextExtractor;

class HeadSkippingTextExtractor extends TextExtractor {
  final HTMLReader reader;

  HeadSkippingTextExtractor(HTMLReader reader, Segment segment) {
    super(segment);
    this.reader = reader;
  }

  @Override
  public boolean excludeElement(StartTag startTag) {
    // The full tag text is compared, so <HEAD> is skipped but <head lang="en"> is not.
    return "<head>".equalsIgnoreCase(startTag.toString());
  }
}
