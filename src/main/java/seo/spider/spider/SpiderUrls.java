package seo.spider.spider;

import java.net.MalformedURLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.url.UrlFragmentUtils;
import uk.co.mivotor.seospider.data.PageData;

public class SpiderUrls {
  private static final Logger logger = LogManager.getLogger(SpiderUrls.class.getName());

  private SpiderUrls() {
    // no instances
  }
  
  /**
   * @return whether the passed page should use escaped fragment form for fetching its linked pages
   */
  public static boolean needsUglyUrl(PageData page) {
    // it will create a prettified url, and if resources have extension with hashbang fragment, we need
    // escaped fragment to get the correct dynamic version of the resource as the hashbang is incorrectly stripped
    return page.requiresEscapedFragment() || UrlFragmentUtils.isHashbangUrl(page.getUrl());
  }
  
  /**
   * Returns an empty string when the url cannot be parsed. Callers must test for blank to detect
   * failure, since no exception escapes.
   */
  public static String createUglyUrl(PageData page) {
    String uglyUrl = "";
    try {
      // Pages needing an escaped fragment have no hashbang yet, so only the parameter is appended.
      // Otherwise the hashbang fragment is moved into the parameter.
      if (page.requiresEscapedFragment()) { // it's not actually ugly yet, so just append with escaped fragment param
        uglyUrl = UrlFragmentUtils.appendEscapedFragmentParam(page.getUrl());
      } else { // port fragment onto url param in "escaped_fragment" style format http://www.example.com/#!/contact?a=b will become http://www.example.com/?_escaped_fragment_=/contact?a=b
        uglyUrl = UrlFragmentUtils.toEscapedFragment(page.getUrl());
      }
    } catch (MalformedURLException urlExc) {
      // just log, and check if it's blank, in which case we know we've failed
      logger.warn("Failed to create ugly url for " + page.getAddress(), urlExc);
    }
    return uglyUrl;
  }
}
