/*
 * Rewrites hash-bang URLs (whose fragment starts with '!') into the escaped-fragment query form,
 * and detects or drops URLs that already carry that parameter. toEscapedFragment moves the
 * fragment into the query through buildQueryWithFragment, which swaps the first '!' for the
 * parameter name, percent-escapes unsafe characters and appends the result with joinQuery, so the
 * rebuilt URL has no fragment. URLs that are not hash-bangs pass through unchanged.
 */
package seo.spider.url;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import uk.co.mivotor.utils.urlutil.URLFactory;

public class UrlFragmentUtils {

  public static URL toEscapedFragment(URL url) throws MalformedURLException {
    if (isHashbang(url)) {
      return URLFactory.createURL(url.getProtocol(),
          url.getHost(),
          url.getPort(),
          url.getPath() + buildQueryWithFragment(url.getQuery(), url.getRef()));
    }
    return url;
  }

  public static String toEscapedFragment(String urlStr) throws MalformedURLException {
    return toEscapedFragment(URLFactory.createURL(urlStr)).toString();
  }

  public static String appendEscapedFragmentParam(String urlStr) throws MalformedURLException {
    return appendEscapedFragmentParam(URLFactory.createURL(urlStr)).toString();
  }

  public static URL appendEscapedFragmentParam(URL url) throws MalformedURLException {
    return URLFactory.createURL(url.getProtocol(),
        url.getHost(),
        url.getPort(),
        url.getPath() + joinQuery(url.getQuery(), "_escaped_fragment_="));
  }

  public static boolean isHashbangUrl(String urlStr) {
    boolean isHashbang = false;
    try {
      isHashbang = isHashbang(URLFactory.createURL(urlStr));
    } catch (MalformedURLException ignored) {
      // MalformedURLExceptions result in false (not hash bang)
    }
    return isHashbang;
  }

  public static boolean isHashbang(URL url) {
    // A fragment of exactly "!" also counts, while a null or empty fragment does not.
    return url.getRef() != null && url.getRef().indexOf('!') == 0;
  }


  public static URL rejectEscapedFragment(URL url) {
    // Matching is case-insensitive over the whole URL string, so the parameter name anywhere in
    // the path, query or fragment causes rejection; a null input stays null.
    if (null != url &&
        url.toString()
            .toLowerCase()
            .contains("_escaped_fragment_")) {
      url = null;
    }
    return url;
  }

  private static String buildQueryWithFragment(String query, String fragment) {
    return joinQuery(query,
        encodeUnsafeChars(fragment.replaceFirst("!", "_escaped_fragment_=")));
  }

  /**
   * The set is rebuilt on every encodeUnsafeChars call and covers code points 0x00 to 0x1F, 0x7F
   * to 0xFE and four reserved symbols.
   */
  private static Set<Integer> getUnsafeChars() {
    Set<Integer> bad = new HashSet<>();
    // ASCII control chars
    for (int i = 0x00; i < 0x20; i++) {
      bad.add(i);
    }
    // Not allowed chars
    bad.add((int) '#');
    bad.add((int) '%');
    bad.add((int) '&');
    bad.add((int) '+');
    // extended ASCII chars
    for (int i = 0x7F; i < 0xFF; i++) {
      bad.add(i);
    }
    return bad;
  }

  private static String encodeUnsafeChars(String input) {
    Set<Integer> unsafeChars = getUnsafeChars();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < input.length(); i++) {
      char c = input.charAt(i);
      if (unsafeChars.contains((int) c)) {
        // For example, '#' (0x23) becomes %23 and '&' becomes %26, with the hex digits in lower
        // case.
        sb.append("%" + Integer.toHexString(c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  private static String joinQuery(String query1, String query2) {
    StringBuilder sb = new StringBuilder();
    // For example, query "a=1" and "_escaped_fragment_=x" give "?a=1&_escaped_fragment_=x", while
    // a null query gives "?_escaped_fragment_=x".
    sb.append("?");
    if (null != query1) {
      sb.append(query1);
      sb.append("&");
    }
    sb.append(query2);
    return sb.toString();
  }

}
