package seo.spider.spider;

import java.net.URL;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderInternalURLConfig;

import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * Encapsulates the logic for translating a URL into a crawl-boundary regex.
 * <ul>
 * <li>The inputted URL is used to create a String representing the URL in regular
 * expression format.</li>
 * <li>The crawling boundary begins with the protocol and is followed by the host, port
 * and file (path and query) of the input URL</li>
 * <li>http &amp; https are both included</li>
 * <li>Each area in the input URL must be matched explicitly; e.g.
 * <ul>
 * <li>Protocol: <code>http</code>, <code>https</code></li>
 * <li>Host: <code>www.example.com</code> (or <code>example.com</code> when crawling
 * all subdomains)</li>
 * <li>Port: only included when present in the original URL</li>
 * <li>File: <code>/about/page</code>, including any query string</li>
 * </ul>
 * </li>
 * <li>A host starting with <code>www.</code> matches with or without it, unless
 * <code>config.isCrawlAllSubdomains()</code> is <code>true</code>; any other host
 * matches its subdomains too</li>
 * <li>Anything may follow the file</li>
 * </ul>
 *
 */
public class UrlRegexBuilder {

  private static final Logger logger = LogManager.getLogger(UrlRegexBuilder.class
      .getName());

  final SpiderInternalURLConfig config;
  private final String encodedUrl;

  /**
   * @param config the crawler config
   * @param encodedUrl the URL to be translated
   */
  public UrlRegexBuilder(SpiderInternalURLConfig config, String encodedUrl) {
    super();
    this.config = config;
    this.encodedUrl = encodedUrl;
  }

  /**
   * Converts the input URL to a regex.
   *
   * @return the regex, or an empty string if the URL could not be processed
   */
  public String toRegex() {
    logger.debug(() -> "mEncodedUrl is :" + this.encodedUrl);
    String urlRegex = "";

    try {
      URL url = URLFactory.createURL(this.encodedUrl);

      String effectiveHost = effectiveHost(url);
      logger.debug("host: '" + effectiveHost + "'");
      String quotedHost = null;

      if (config.isCrawlAllSubdomains() || !effectiveHost.startsWith("www.")) {
        quotedHost =
          "([A-Za-z0-9-\\.]*" + Pattern.quote(".") + ")?" + Pattern.quote(effectiveHost);
      } else {
        String unwwwedHost = effectiveHost.replace("www.", "");
        logger.debug("host minus www: '" + unwwwedHost + "'");

        quotedHost = "(" + Pattern.quote("www.") + ")?" + Pattern.quote(unwwwedHost);
        logger.debug("host quoted: '" + quotedHost + "'");
      }

      // HTTP(s)://(subdomain.)<domain>:<port>
      urlRegex = "^http(s)?://" + quotedHost + portSuffix(url.getPort());

      // Path and query
      String path = url.getFile().toString();

      if (path.isEmpty())
        path = "/";

      // The path and query are quoted, so characters like "?" and "." match literally rather than
      // as regex operators.
      urlRegex += Pattern.quote(path);

      // anything after the file
      urlRegex += "(?s).*";

    } catch (Exception e) {
      // Any parse failure leaves urlRegex as "" (or partly built if the failure comes later),
      // which callers must treat as no boundary.
      logger.warn("Issue generating regex for url: '" + this.encodedUrl + "', exception: "
          + e + ", config: " + config.toString(), e);
    }
    return urlRegex;
  }

  @Override
  public String toString() {
    return "SEOUrlString [mEncodedUrl=" + this.encodedUrl + "]";
  }

  /**
   * Returns the port portion of the crawl-boundary regex. The leading colon will be
   * included when the port param is not <code>-1</code>.
   *
   * @param port The port for the regex; <code>-1</code> means no port and no colon
   * @return the port suffix, or an empty string
   */
  private String portSuffix(int port) {
    // URL.getPort() returns -1 when the URL has no explicit port, so the colon and port are added
    // only for an explicit port such as 8080.
    String portString = Integer.toString(port);
    String portSuffix = ("-1".equals(portString)) ? "" : ":" + portString;
    return portSuffix;
  }

  /**
   * Computes the effective host. The effective host acts as the basis for the regex.
   *
   * @param url the URL
   * @return the effective host
   */
  private String effectiveHost(URL url) {
    String host = url.getHost();

    if (config.isCrawlAllSubdomains()) {
      // shave the subdomain, unless we are already at the TLD level
      int indexOfDot = host.indexOf('.');
      // After a successful indexOf the length check always holds, so only indexOfDot != -1 matters
      // here.
      if (indexOfDot != -1 && host.length() > indexOfDot) {
        String possibleTLD = host.substring(indexOfDot + 1);
        // check that it isn't a public suffix (e.g. .co.uk)
        String publicSuffix = URLUtil.getPublicSuffix(host);
        if (!possibleTLD.equals(publicSuffix)) {
          host = possibleTLD;
        } else {
          logger
          .debug(() -> "Ignoring all subdomains setting, else we would crawl the whole of "
                  + publicSuffix);
        }
      }
    }
    return host;
  }
}
