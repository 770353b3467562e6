package seo.spider.spider;

import net.htmlparser.jericho.Element;

/**
 * HTMLReader registers TagMatcher instances which will then trigger
 * their handlers when a matching page resource is parsed.
 */
class TagMatcher {
  
  final HTMLReader reader;
  private final String tagName;
  private final ElementHandler handler;
  
  /**
   * @param parent reader owning this matcher
   * @param tagName tag name to match, case insensitive
   * @param h handler called for a matching tag
   */
  public TagMatcher(HTMLReader parent, String tagName, ElementHandler h) {
    reader = parent;
    this.tagName = tagName;
    handler = h;
  }
  
  /**
   * Returns true only when the handler ran, which lets callers stop trying other matchers.
   */
  public boolean handleIfTagMatches(String tag, String url, Element e) {
    if (tagName.equalsIgnoreCase(tag)) {
      handler.handle(url, e);
      return true;
    } else {
      return false;
    }
  }
}
