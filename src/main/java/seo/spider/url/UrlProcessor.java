package seo.spider.url;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderURLReWritingConfig;

import uk.co.mivotor.utils.urlutil.URLCodec;
import uk.co.mivotor.utils.urlutil.URLFactory;

public class UrlProcessor {

  private static final Logger logger = LogManager.getLogger(UrlProcessor.class.getName());

  private UrlProcessor() {
    // private utility constructor
  }

  public static String sanitizeUrl(String input,
                                   CrawlerMode crawlerMode,
                                   int maxUrlLength) throws MalformedURLException {
    return validateUrl(UrlNormalizer.ensureHttpScheme(input),
        crawlerMode,
        maxUrlLength);
  }

  public static String sanitizeAndRewriteUrl(String input,
                                             CrawlerMode crawlerMode,
                                             int maxUrlLength,
                                             SpiderURLReWritingConfig urlReWritingConfig) throws MalformedURLException {

    // The rewrite runs on the validated string, after length and protocol checks; the rewritten
    // result is not checked against the maximum length again.
    URL u = new URL(validateUrl(input, crawlerMode, maxUrlLength));
    // Apply the rules to the seed URL
    return UrlNormalizer.rewriteUrl(urlReWritingConfig, u).toString();
  }

  public static String sanitizeStandardUrl(String input, int maxUrlLength) throws MalformedURLException {
    return validateUrl(input,
        CrawlerMode.STANDARD,
        maxUrlLength);
  }

  /**
   * Resolves tricky, urls and Links, returns null if the url is invalid or not Http(s) or an invalid type
   * as in, tel: or itunes:// etc
   *
   * @param link the link as found on the page
   * @param base the URL of the page the link was found on
   * @return the resolved URL, or empty
   */
  public static Optional<String> resolveLinkOptional(String link,
                                                     URL base,
                                                     SpiderURLReWritingConfig urlReWritingConfig,
                                                     CrawlerMode crawlerMode) {
    URL url = resolveLink(link,
        base,
        urlReWritingConfig,
        crawlerMode);
    // Empty when the link is null, invalid, or rejected by protocol or escaped-fragment checks.
    return Optional.ofNullable(url != null ? url.toString() : null);
  }

  /**
   * Resolves tricky, urls and Links, returns null if the url is invalid or not Http(s) or an invalid type
   * as in, tel: or itunes:// etc
   *
   * @param link the link as found on the page
   * @param base the URL of the page the link was found on
   * @return the resolved URL, or null
   */
  public static URL resolveLink(String link,
                                URL base,
                                SpiderURLReWritingConfig urlReWritingConfig,
                                CrawlerMode crawlerMode) {

    URL url = null;
    if (null != link) {
      boolean relativeUrlsFound = false;
      try {
        URL finalUrl = UrlNormalizer.resolveRelative(link, base);
        url = normalizeUrl(finalUrl, crawlerMode);

        // From here on, a failure comes from the rewrite rules or a missing host, so the log
        // message names a user's regex.
        relativeUrlsFound = true;
        url = UrlNormalizer.rewriteUrl(urlReWritingConfig, url);
        UrlNormalizer.requireHost(url);

      } catch (MalformedURLException | UnsupportedEncodingException | URISyntaxException ex) {
        // javascript: and data: links are common and skipped without logging.
        if (!UrlNormalizer.isUnsupportedProtocolError(ex.getMessage())) {
          String errorMsg = "Link on page: '" + base.toString() + "' to: '" + link + "' invalid, " + ex.toString();
          if (relativeUrlsFound) {
            errorMsg = errorMsg + " caused by a users regex";
          }
          logger.debug(errorMsg);
        }
        url = null;
      }

    }
    if (url != null) {
      // we ignore non http(s) links
      url = UrlNormalizer.rejectInvalidProtocol(url);
      if (crawlerMode == CrawlerMode.AJAX) {
        url = UrlFragmentUtils.rejectEscapedFragment(url);
      }
    }
    return url;
  }

  private static String validateUrl(String input,
                                    CrawlerMode crawlerMode,
                                    int maxUrlLength) throws MalformedURLException {

    URL inputUrl = URLFactory.createURL(input);
    // A URL without a host is rejected before any normalisation.
    if (inputUrl.getHost()
        .length() > 0) {

      URL url = null;
      try {
        url = UrlNormalizer.rejectInvalidProtocol(normalizeUrl(inputUrl, crawlerMode));
        if (crawlerMode == CrawlerMode.AJAX) {
          url = UrlFragmentUtils.rejectEscapedFragment(url);
        }
      } catch (UnsupportedEncodingException | URISyntaxException ignored) {
        url = null;
      }
      if (url == null) {
        throw new MalformedURLException("Please enter a valid url in the form:\n http://www.example.com/");
      }

      String urlStr = url.toString();
      // The length is measured after normalisation and encoding, so it can exceed the input's
      // length.
      if (urlStr.length() > maxUrlLength) {
        throw new MalformedURLException("URL exceeds max length of " + maxUrlLength);
      }

      return urlStr;
    }
    throw new MalformedURLException("Please enter a valid url in the form:\n http://www.example.com/");
  }


  private static URL normalizeUrl(URL url, CrawlerMode crawlerMode)
      throws MalformedURLException, UnsupportedEncodingException, URISyntaxException {

    // The host goes to ASCII before encoding so that URLCodec sees no Unicode host; invalid IDNs
    // become a MalformedURLException.
    URL ret = UrlNormalizer.toAsciiHost(url);
    // In render mode every fragment is kept, since the page may route on it.
    if (crawlerMode != CrawlerMode.RENDER) {
      // outside render mode, fragments other than hash-bangs are dropped
      ret = UrlNormalizer.normalizeFile(ret);
    }
    ret = URLCodec.encodeUrl(ret);
    ret = UrlNormalizer.stripDefaultHttpPort(ret);
    ret = UrlNormalizer.stripDefaultHttpsPort(ret);
    // Dot segments are removed after encoding and port stripping; host casing comes last, so later
    // steps cannot re-introduce upper case.
    ret = UrlNormalizer.normalizePath(ret);
    ret = UrlNormalizer.ensureLeadingSlash(ret);
    ret = UrlNormalizer.withNormalizedHost(ret);
    return ret;
  }
}
