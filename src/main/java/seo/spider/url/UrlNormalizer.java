package seo.spider.url;

import com.google.common.net.InternetDomainName;

import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderURLReWritingConfig;
import seo.spider.config.SpiderURLRegexRule;

import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.urlutil.URLUtil;

public class UrlNormalizer {
  private static final Logger logger = LogManager.getLogger(UrlNormalizer.class.getName());

  private UrlNormalizer() {
  }

  // Protocol handling
  public static String toHttps(String urlStr) {
    return urlStr.replaceFirst("http://", "https://");
  }

  public static String toHttp(String urlStr) {
    return urlStr.replaceFirst("https://", "http://");
  }

  public static boolean isHttp(String urlStr) {
    return urlStr.startsWith("http://");
  }

  public static boolean isHttps(String urlStr) {
    return urlStr.startsWith("https://");
  }

  // String Encoding
  public static String percentEncodeNonAscii(String s) {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (isAscii(c)) {
        sb.append(c);
        continue;
      }
      sb.append("%");
      // Each UTF-16 char is encoded on its own and unpadded, so 'é' (0xE9) gives "%E9" rather than
      // UTF-8 bytes.
      sb.append(Integer.toHexString((int) c).toUpperCase());
    }

    return sb.toString();
  }

  // Host normalisation
  public static URL withNormalizedHost(URL url) throws MalformedURLException {
    return URLFactory.createURL(url.getProtocol(),
        lowerCasePercentEscapes(url.getHost()),
        url.getPort(),
        url.getFile() + URLUtil.getRef(url));
  }

  public static URL stripPath(URL url) throws MalformedURLException {
    return URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), "");
  }

  // Asserts
  public static void requireHost(URL url) throws MalformedURLException {
    if (url.getHost() == null || url.getHost().isEmpty()) {
      throw new MalformedURLException();
    }
  }

  public static void requireHttpProtocol(URL url) throws MalformedURLException {
    if (!("http".equalsIgnoreCase(url.getProtocol()) || "https".equalsIgnoreCase(url.getProtocol()))) {
      throw new MalformedURLException("Protocol not supported for downloading sitemap");
    }
  }

  // Domain functions
  public static String getTopPrivateDomain(String s) {
    // Returns "" when the URL is malformed, the host is an IP or not a known public suffix domain,
    // or no private domain exists.
    String domain = "";
    try {
      InternetDomainName internetDomainName = InternetDomainName.from((new URL(s)).getHost());
      InternetDomainName privateDomain = internetDomainName.topPrivateDomain();
      if (privateDomain != null) {
        domain = privateDomain.toString();
      }
    } catch (Exception ignored) {
    }
    return domain;
  }

  public static String getHost(String s) {
    String host = "";

    try {
      host = new URL(s).getHost();
    } catch (MalformedURLException ex) {
      logger.warn("Failed to get host from " + s + ". Error: " + ex, ex);
    }

    return host;
  }

  /**
   * Applies the URL rewriting configuration to the given URL: optional lower-casing,
   * removal of the configured parameters, then the regular expression rules in the order they were added.
   *
   * @param config the URL rewriting configuration
   * @param seed   The initial, non-modified URL.
   * @return The modified URL.
   * @throws MalformedURLException if a rule fails or the result is not a valid URL
   */
  public static URL rewriteUrl(SpiderURLReWritingConfig config, URL seed) throws MalformedURLException {
    // lowercase the Url
    URL url = seed;

    if (config.isLowercaseUrls()) {
      url = toLowerCaseUrl(url);
    }

    // remove the configured query and path parameters
    url = rewriteQuery(url, config);
    // finally, process the regexes in the order they have been set for the crawl
    return applyRegexRules(url, config.getRegexRules());
  }

  /**
   * Returns the "depth" of the path portion of the URL, a basically the number
   * of slashes in it.
   *
   * @param urlStr a string URL
   * @return the "depth" of the URL, i.e. the number of slashes in the url
   */
  public static int getPathDepth(String urlStr) {
    int depth = 0;
    try {
      URL url = URLFactory.createURL(urlStr);
      String path = url.getPath();
      if (path != null && !path.isEmpty()) {
        // Repeated slashes collapse first, so "/a//b/" becomes "a/b/": split gives 2 parts, depth
        // 1, plus 1 for the trailing slash, giving 2.
        path = path
            .replaceAll("/+", "/")
            .replaceAll("^/", "");
        String[] parts = path.split("/");
        depth = parts.length - 1;
        if (path.endsWith("/")) {
          depth += 1;
        }
      }
    } catch (MalformedURLException e) {
      logger.info(e.toString());
    }

    return depth;
  }

  /**
   * Returns the number of query parts in the URL
   *
   * @param urlStr a string URL
   * @return the number of query parts in the URL
   */
  public static int getQueryParamCount(String urlStr) {
    int queryCount = 0;
    try {
      URL url = URLFactory.createURL(urlStr);
      String query = url.getQuery();
      if (query != null && !query.isEmpty()) {
        // Both ';' and '&' separate parts, so "a=1;b=2&c" counts 3; "a&&b" counts the empty middle
        // part too.
        String[] parts = query.split("[;&]");
        queryCount = parts.length;
      }
    } catch (MalformedURLException e) {
      logger.info(e.toString());
    }

    return queryCount;
  }

  /**
   * Returns whether the given seed url is a blob url.
   */
  public static boolean isBlobUrl(String seed) {
    return seed.startsWith("blob:");
  }


  public static List<String> getUrlComponents(String urlStr) {
    List<String> urlComponents = new ArrayList<>();

    try {
      URL url = URLFactory.createURL(urlStr);
      StringBuilder sb;
      String part;
      urlComponents.add(url.getProtocol() + "/");
      String hostAndPort = url.getHost();
      int port = url.getPort();
      if (port != -1) {
        hostAndPort += ":" + port;
      }
      String path = url.getPath();
      path = path.replaceAll("/+", "/");
      if (!path.isEmpty()) {
        hostAndPort += "/";
      }
      urlComponents.add(hostAndPort);
      // A leading slash makes the first element empty, so the loop starts at 1 and skips the last,
      // which may carry the query and fragment.
      String[] pathParts = path.split("/");
      for (int i = 1; i < pathParts.length - 1; ++i) {
        pathParts[i] += "/";
        urlComponents.add(pathParts[i]);
      }
      part = null;
      // For "/a/b?q#r" the result is "http/", "host/", "a/", "b?q#r".
      if (pathParts.length > 1) {
        part = pathParts[pathParts.length - 1];
        if (path.endsWith("/")) {
          urlComponents.add(part + "/");
          part = null;
        }
      }
      String query = url.getQuery();
      if (query != null) {
        if (part != null) {
          sb = new StringBuilder();
          sb.append(part).append("?").append(query);
          part = sb.toString();
        } else {
          part = "?" + query;
        }
      }
      String ref = url.getRef();
      if (ref != null) {
        if (part != null) {
          sb = new StringBuilder();
          sb.append(part).append("#").append(ref);
          part = sb.toString();
        } else {
          part = "#" + ref;
        }
      }
      if (part != null) {
        urlComponents.add(part);
      }
    } catch (MalformedURLException e) {
      logger.warn("Failed get path components for url '" + urlStr + "', " + e, e);
    }
    return urlComponents;

  }

  static URL stripDefaultHttpPort(URL seed) throws MalformedURLException {
    return stripDefaultPort(seed, "http", 80);
  }

  static URL stripDefaultHttpsPort(URL seed) throws MalformedURLException {
    return stripDefaultPort(seed, "https", 443);
  }

  /**
   * Rebuilds the URL from its file part, keeping the fragment only when it is a hash-bang.
   */
  static URL normalizeFile(URL seed) throws MalformedURLException {
    return URLFactory.createURL(seed.getProtocol(),
        seed.getHost(),
        seed.getPort(),
        seed.getFile() + fragmentOf(seed));
  }

  /**
   * Removes "/./" and "/.." segments from the path, keeping query and fragment.
   * eg, /path0/path1/../path2 -> /path0/path2
   * eg, /./../path/file.ext -> /path/file.ext
   */
  static URL normalizePath(URL seed) throws MalformedURLException {
    String path = removeDotSegments(seed.getPath());
    if (seed.getQuery() != null) {
      path = path + "?" + seed.getQuery();
    }
    return URLFactory.createURL(seed.getProtocol(),
        seed.getHost(),
        seed.getPort(),
        path + URLUtil.getRef(seed));
  }

  /**
   * Makes sure the file part starts with a slash:
   * "" -> "/"
   * "/" -> "/"
   * "/abs" -> "/abs"
   */
  static URL ensureLeadingSlash(URL seed) throws MalformedURLException {
    String file = "";
    if (seed.getFile() != null && !seed.getFile().isEmpty()) {
      file = seed.getFile();
    }
    if (!file.startsWith("/")) {
      file = "/" + file;
    }
    // Rebuilding appends the fragment, which getFile does not include.
    return URLFactory.createURL(seed.getProtocol(),
        seed.getHost(),
        seed.getPort(),
        file + URLUtil.getRef(seed));
  }

  /**
   * converts idn (unicode-host) to punycode
   */
  static URL toAsciiHost(URL seed) throws MalformedURLException {
    try {
      return URLFactory.createURL(seed.getProtocol(),
          IDN.toASCII(seed.getHost()),
          seed.getPort(),
          seed.getFile() + URLUtil.getRef(seed));
    } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
      throw new MalformedURLException(e.getMessage());
    }
  }

  static URL rejectInvalidProtocol(URL seed) {
    if (!URLUtil.usesValidProtocol(seed.toString())) {
      // mailto links are dropped without a log entry; other invalid protocols are logged.
      if (!seed.toString()
          .startsWith("mailto:")) {
        logger.info("Link " + seed.toString() + " is not http:// or https:// link, ignoring.");
      }
      seed = null;
    }

    return seed;
  }

  /**
   * Detects unsupported protocol errors like "unknown protocol: javascript" or "unknown protocol: data".
   */
  static boolean isUnsupportedProtocolError(String message) {
    return message != null && (message.contains("unknown protocol: javascript") || message.contains("unknown protocol: data"));
  }

  /**
   * If the crawled url does not start with a scheme, then ensures that http:// is used
   * therefore forming a valid url.
   *
   * @param urlStr a string URL
   * @return if the urlStr does not produce a valid url, then http:// is prefixed to it
   * to ensure that it does.
   */
  static String ensureHttpScheme(String urlStr) {
    String newUrl = urlStr;
    if (urlStr.indexOf("://") == -1
        && urlStr.indexOf("http://") == -1
        && urlStr.indexOf("https://") == -1) {
      newUrl = "http://" + urlStr;
    }
    return newUrl;
  }

  static URL resolveRelative(String str, URL context) throws MalformedURLException {
    // Line breaks and tabs inside href values are stripped before resolving against the context
    // URL.
    return URLFactory.createURL(context, str.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", ""));
  }

  /**
   * Lower-cases the host. Hex notation is case insensitive, so the two characters
   * following each '%' are left as they are.
   *
   * @param host either the host of a URL or a domain provided by the user
   */
  private static String lowerCasePercentEscapes(String host) {
    int escapeCharsToCome = 0;
    StringBuilder sb = new StringBuilder(host.length());
    for (int i = 0; i < host.length(); i++) {
      char c = host.charAt(i);
      // The two characters after '%' keep their case, so "A%2Fb" becomes "a%2Fb".
      if (escapeCharsToCome > 0) {
        escapeCharsToCome--;
      } else {
        c = Character.toLowerCase(c);
      }
      sb.append(c);
      if (c == '%') {
        escapeCharsToCome = 2;
      }
    }

    return sb.toString();
  }

  /**
   * Example for http:
   * If url uses http and port is 80, then convert to http://host.example.com
   *
   * @param url      the URL to normalise
   * @param protocol protocol as in URL.getProtocol
   * @param port     default port for protocol
   * @return Url without default port
   */
  private static URL stripDefaultPort(URL url, String protocol, int port) throws MalformedURLException {
    URL normalizedUrl = url;
    if (protocol.equals(url.getProtocol())) {
      normalizedUrl = URLFactory.createURL(url.getProtocol(),
          url.getHost(),
          url.getPort() == port ? -1 : url.getPort(),
          url.getFile() + URLUtil.getRef(url));
    }

    return normalizedUrl;
  }

  /**
   * eg, /path0/path1/../path2 -> /path0/path2
   *
   * @param inputPath seed.getPath()
   * @return the path without "/.." segments
   */
  private static String removeDotDotSegments(String inputPath) {
    // The lookahead split keeps each slash with its segment, so "/a/b/../c" gives
    // "/a","/b","/..","/c" and becomes "/a/c". A leading "/.." with nothing before it is dropped.
    String[] paths = inputPath.split("(?=/)");
    LinkedList<String> goodPaths = new LinkedList<>();
    for (String path : paths) {
      if (!path.equals("/..")) {
        goodPaths.add(path);
      } else if (!goodPaths.isEmpty()) {
        goodPaths.removeLast();
      }
    }
    return StringUtils.join(goodPaths, "");
  }

  /**
   * eg, /path0/path1/../path2 -> /path0/path2
   * eg, /path0/path1/./path2 -> /path0/path1/path2
   *
   * @param inputPath seed.getPath()
   * @return the path without "/./" and "/.." segments
   */
  private static String removeDotSegments(String inputPath) {
    // "/./" is removed first; a path ending in "/." keeps it.
    return removeDotDotSegments(inputPath.replaceAll("/\\./", "/"));
  }

  private static URL applyRegexRules(URL url,
                                     List<SpiderURLRegexRule> rules) throws MalformedURLException {

    String urlStr = url.toString();
    for (SpiderURLRegexRule rule : rules) {
      try {
        // Each rule sees the output of the ones before it, so order matters; an invalid regex or
        // replacement becomes a MalformedURLException.
        urlStr = urlStr.replaceAll(rule.getRegex(), rule.getReplace());
      } catch (RuntimeException rte) {
        throw new MalformedURLException(rte.getMessage());
      }
    }
    // The rewritten string must parse as a URL again, otherwise this throws.
    url = URLFactory.createURL(urlStr);

    return url;
  }

  private static String filterParams(String query, SpiderURLReWritingConfig config, String separator) {
    StringBuilder modifiedUrlParamsBuilder = new StringBuilder();

    if (query != null) {
      for (String pair : query.split(separator)) {
        String[] tokens = pair.split("=");
        if (tokens.length > 0) {
          String p = tokens[0];
          // When the remove all flag is set every named parameter is dropped; otherwise only names listed
          // in the parameters are.
          if (!config.isRemoveAll() && !config.getParameters()
              .contains(p)) {
            modifiedUrlParamsBuilder.append(pair);
            modifiedUrlParamsBuilder.append(separator);
          }
        } else {
          modifiedUrlParamsBuilder.append(pair);
        }
      }
    }

    String modifiedUrlParams = modifiedUrlParamsBuilder.toString();
    // Removes the one trailing separator each kept pair added.
    modifiedUrlParams = modifiedUrlParams.replaceFirst(separator + "$", "");
    return modifiedUrlParams;
  }

  private static String filterPathParams(String pathSegment, SpiderURLReWritingConfig config) {
    String modifiedPathSegment = pathSegment;
    // Segments without ';' are left as is, so the segment name itself is never filtered.
    if (modifiedPathSegment.contains(";")) {
      modifiedPathSegment = filterParams(pathSegment, config, ";");
    }
    return modifiedPathSegment;
  }

  private static String filterPath(String path, SpiderURLReWritingConfig config) {
    StringBuilder modifiedPathBuilder = new StringBuilder();

    StringBuilder pathSegmentBuilder = new StringBuilder();

    if (path != null) {
      for (int i = 0; i < path.length(); i++) {
        if (path.charAt(i) == '/') {
          // Separator found
          if (pathSegmentBuilder.length() > 0) {
            // Path segment mode: drop path segment parameters
            String pathSegment = pathSegmentBuilder.toString();
            pathSegment = filterPathParams(pathSegment, config);
            modifiedPathBuilder.append(pathSegment);
            modifiedPathBuilder.append(path.charAt(i));
            pathSegmentBuilder = new StringBuilder();

          } else {
            modifiedPathBuilder.append(path.charAt(i));
          }
        } else {
          pathSegmentBuilder.append(path.charAt(i));
        }
      }

      // Append the remaining path segment if any
      if (pathSegmentBuilder.length() > 0) {
        String pathSegment = pathSegmentBuilder.toString();
        pathSegment = filterPathParams(pathSegment, config);
        modifiedPathBuilder.append(pathSegment);
      }
    }

    String modifiedPath = modifiedPathBuilder.toString();
    return modifiedPath;
  }

  private static String blankIfEquals(String params) {
    if ("=".equals(params)) {
      params = "";
    }
    return params;
  }

  private static URL rewriteQuery(URL url, SpiderURLReWritingConfig config) throws MalformedURLException {

    final String query = url.getQuery();

    String modifiedUrlParams = "";
    // A query containing any ';' is split only on ';', so "a=1;b=2&c=3" has pairs "a=1" and
    // "b=2&c=3".
    if (query != null && query.contains(";")) {
      modifiedUrlParams = filterParams(query, config, ";");
    } else {
      modifiedUrlParams = filterParams(query, config, "&");
    }
    // A query that filters down to just "=" is treated as empty.
    modifiedUrlParams = blankIfEquals(modifiedUrlParams);
    String modifiedPath = filterPath(url.getPath(), config);

    boolean addParams = modifiedUrlParams.length() > 0;
    // An empty but present query keeps its "?", so "page?" survives the rewrite.
    boolean nonNullEmptyParams = query != null && query.length() == 0;

    // We stop adding the empty params to the end of the URL ( "example.com/" + "?" + "" )
    // when there was no query at all.
    // When parameters remain after filtering, addParams is true and the "?" is kept.
    // When the query is initially empty (query == ""), the "?" is kept as well:
    // something like example.com/index.html? needs to stay that way.
    String separator = ((addParams || nonNullEmptyParams) ? "?" : "");

    String modifiedUrlStr = modifiedPath + separator + modifiedUrlParams;
    url = URLFactory.createURL(url.getProtocol(),
        url.getHost(),
        url.getPort(),
        modifiedUrlStr + URLUtil.getRef(url));

    return url;
  }

  private static URL toLowerCaseUrl(URL url) throws MalformedURLException {
    // This lower-cases the whole URL, including path, query and fragment, not just the host.
    url = URLFactory.createURL(url.toString().toLowerCase());
    return url;
  }

  private static String fragmentOf(URL seed) {
    return (UrlFragmentUtils.isHashbang(seed) ? "#" + seed.getRef() : "");
  }

  private static boolean isAscii(char c) {
    return c <= 0x007F;
  }

}
