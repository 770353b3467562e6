package seo.spider.spider;

import net.htmlparser.jericho.Element;
import uk.co.mivotor.seospider.data.HtmlHreflangLink;

/**
 * This class should be used to register hreflang handler with TagMatcher class
 */
class HreflangHandler implements ElementHandler {

  final HTMLReader reader;

  HreflangHandler(HTMLReader parent) {
    reader = parent;
  }

  @Override
  public void handle(String url, Element link) {
    String hreflang = link.getAttributeValue("hreflang");
    if (hreflang != null) {
      reader.page.addHreflangLink(new HtmlHreflangLink(hreflang, reader.page.getUrl(), url));
    }
  }
}
