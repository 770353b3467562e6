package seo.spider.spider;

import net.htmlparser.jericho.Element;

/**
 * This interface will be used by TagMatcher class
 */
interface ElementHandler {
  /**
   * Handle an element matched by a {@link TagMatcher}
   * 
   * @param url url of the matched resource
   * @param element the matched element
   */
  void handle(String url, Element element);
}
