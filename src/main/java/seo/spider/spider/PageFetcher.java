/*
 * Fetches one crawled page over HTTP and records the outcome on its MemorySpiderUrl. fetch runs
 * doFetch through PageFetchTask's retry loop and turns any exception that escapes into a response
 * message on the page. doFetch requests the encoded URL, copies status, timing, type, size and
 * headers onto the page, and lets HeaderParser apply redirect, robots, hreflang and canonical
 * data. It then either just closes the response or reads the body and hands it to XmlPageReader or
 * HTMLReader.
 */
package seo.spider.spider;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tika.Tika;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.net.HttpConnector;
import seo.spider.net.PageDecoder;
import seo.spider.spider.HTMLReader.ExtractableElement;
import seo.spider.time.StopWatch;
import seo.spider.url.UrlFragmentUtils;
import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.utils.contenttype.ContentTypeUtils;
import uk.co.mivotor.utils.urlutil.URLCodec;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.HashWrapper;

public final class PageFetcher {

  private static final Logger logger = LogManager.getLogger(PageFetcher.class
      .getName());

  private final HttpHeaders2 headers = new HttpHeaders2();

  private final SpiderConfig config;
  private final MemorySpiderUrl page;
  private final SpiderContext2 filter;
  private final HstsPolicy store;

  PageFetcher(MemorySpiderUrl page, SpiderConfig config, SpiderContext2 filter,
      HstsPolicy store) {
    this.config = config;
    this.page = page;
    this.filter = filter;
    this.store = store;
  }

  public void fetch() {
    // The IOException subtypes are caught before IOException itself; a broader catch placed first
    // would hide them.
    try {
      new PageFetchTask(this).fetchWithRetry(page.getUrl());
    } catch (MalformedURLException e) {
      logger.warn("MalformedURLException for url: '" + page.getUrl() + "' reason: '"
          + e + "'", e);
      page.setResponseMessage("Malformed URL");
    } catch (java.net.ConnectException e) {
      logger.warn("Connection failed for url: '" + page.getUrl() + "' reason: '" + e + "'",
          e);
      page.setResponseMessage("Connection Timeout");
    } catch (java.net.UnknownHostException e) {
      logger.warn("DNS resolution failed for url: '" + page.getUrl() + "' reason: '" + e
          + "'", e);
      page.setResponseMessage("DNS lookup failed");
    } catch (java.net.SocketTimeoutException e) {
      logger.warn("SocketTimeoutException for url: '" + page.getUrl() + "' reason: '" + e
          + "'", e);
      page.setResponseMessage("Connection Timeout");
    } catch (IOException e) {
      logger.warn("IO Exception for url: '" + page.getUrl() + "' reason: '" + e + "'", e);
      page.setResponseMessage("Connection Refused");
    } catch (Exception e) {
      logger.warn("Exception for url: '" + page.getUrl() + "' reason: '" + e + "'", e);
      page.setResponseMessage(e.getMessage());
    }

    // generalise the failure message a bit :-(
    if (page.getResponseCode() == -1 && page.getResponseMessage().isEmpty()) {
      page.setResponseMessage("Invalid HTTP Response");
    }
  }

  @SneakyThrows
  final void doFetch() {
    URL url = URLFactory.createURL(page.getUrl());
    UrlNormalizer.requireHost(url);

    URL urlyUrl = url;

    // In AJAX mode the escaped-fragment form of the URL is requested; for pages flagged as AJAX
    // URLs it is rebuilt from the original url with the escaped-fragment parameter appended.
    if (CrawlerMode.AJAX == config.getCrawlConfig().getCrawlerMode()) {

      urlyUrl = UrlFragmentUtils.toEscapedFragment(url);
      logger.debug("urlyUrl:" + urlyUrl);

      if (page.isAjaxUrl()) {
        urlyUrl = UrlFragmentUtils.appendEscapedFragmentParam(url);
        logger.debug("urlyUrl after forcing:" + urlyUrl);
      }
    }

    // The encoded URL is what is requested and what redirects resolve against; hreflang and
    // canonical use the unencoded url.
    final URL encodedUrl = URLCodec.encodeUrl(urlyUrl);

    logger.debug(() -> "encodedUrl:" + encodedUrl);

    HttpURLConnection urlc = HttpConnector.openConnection(encodedUrl, config);

    HeaderParser.logHeaders(urlc.getRequestProperties(), "REQUEST HEADERS");

    // Timing starts just before getResponseCode and is read after the headers are handled.
    StopWatch sw = new StopWatch();
    sw.start();

    int responseCode = urlc.getResponseCode();
    page.setResponseCode(responseCode);

    HeaderParser.logHeaders(urlc.getHeaderFields(), "RESPONSE HEADERS");

    headers.addAll(urlc.getHeaderFields());

    HeaderParser headerParser = new HeaderParser(headers);

    store.updateFromHeaders(page.getUrl(), headers);

    page.setResponseTimeMs(sw.getResult().getTotalInMilliSeconds());

    page.setResponseMessage(urlc.getResponseMessage());
    page.setContentType(urlc.getContentType());
    // getContentLength returns -1 when the length is unknown; if the body is read, the size is
    // replaced below.
    page.setPageSize(urlc.getContentLength());

    page.setLastModifiedDate(headerParser.getLastModified());

    int statusClass = ResponseCodes.getStatusClass(page.getResponseCode());

    if (statusClass == 3) {
      headerParser.applyRedirect(encodedUrl, config, page);
    }

    if (page.isInternal()) {
      headerParser.addRobotsTags(page);
      headerParser.applyHreflangs(url, config, page);
    }
    headerParser.applyCanonical(url, config, page);

    Set<ExtractableElement> extractable =
        SpiderUrlUtils.getExtractableElements(page, config);
    // The body stays unread only when nothing is to be extracted and the page is not an internal
    // special URL under sitemap crawling; those are read so the XML check can see them.
    if (extractable.isEmpty() && !shouldSkipExtraction()) {
      // Nothing to read, close off response
      handleStatus(urlc, statusClass);

    } else {
      String body = PageDecoder.decodePage(urlc.getInputStream(), page.getPageSize(),
          page.getContentType(), urlc.getContentEncoding(), page.getEncodedUrl());

      page.setContent(body);

      // Size comes from the decoded text re-encoded with the platform default charset, not from
      // the bytes received.
      page.setPageSize(body.getBytes().length);

      HashWrapper hw = new HashWrapper();
      page.setMd5sum(hw.getMD5Hash(body));

      boolean readableXml = isXmlContent(body);

      // XML detection wins over HTML parsing; a body that is neither XML nor has extractable
      // elements is only logged.
      if (readableXml) {
        XmlPageReader reader = new XmlPageReader(url, page, config);
        reader.read();

      } else if (!extractable.isEmpty()) {

        new HTMLReader(page, url, filter, config, extractable).parse();

      } else {
        logger
            .debug(() -> "Page cannot be read: " + page.getUrl()
                + ". " + "Content type: " + page.getContentType()
                + ". " + "Extractable elements: " + extractable
                + ". " + "isReadableXml: " + readableXml);
      }
    }
  }

  /**
   * getInputStream throws for 4xx and 5xx responses, so those close the error stream; other
   * classes leave streams untouched.
   */
  private void handleStatus(HttpURLConnection urlc, int statusClass) {
    switch (statusClass) {
    case 2:
    case 3:
      closeInput(urlc);
      break;
    case 4:
    case 5:
      closeErrorStream(urlc);
      break;
    default:
      break;
    }
  }

  private void closeStream(InputStream stream) {
    try {
      stream.close();
    } catch (IOException ex) {
      logger.warn("Failed to close input stream for url '" + page.getEncodedUrl()
          + "', reason '" + ex + "'", ex);
    }
  }

  private void closeInput(HttpURLConnection urlc) {
    try {
      closeStream(urlc.getInputStream());
    } catch (IOException x) {
      logger.debug(() -> "Failed to close input stream " + x, x);
    }
  }

  private void closeErrorStream(HttpURLConnection urlc) {
    if (null != urlc.getErrorStream()) {
      closeStream(urlc.getErrorStream());
    }
  }

  private boolean shouldSkipExtraction() {
    return config.getCrawlConfig().isCrawlSitemaps()
        && this.page.isInternal() && SpiderUrlUtils.isSpecialUrl(this.page);
  }

  /**
   * Counts as XML only for internal pages with sitemap crawling on, when Tika detects an XML type
   * or a sitemap root element opens the text.
   */
  @SneakyThrows
  private boolean isXmlContent(String content) {
    return config.getCrawlConfig().isCrawlSitemaps()
        && this.page.isInternal()
        && (ContentTypeUtils.isXml(new Tika().detect(IOUtils.toInputStream(
            content, StandardCharsets.UTF_8))) || isSitemapUrlset(content));
  }

  /**
   * Example: a body of newline, spaces, then "<urlset xmlns=..." loses the leading whitespace and
   * matches; one opening with an XML declaration does not match here and relies on Tika.
   */
  private boolean isSitemapUrlset(String content) {
    // check for sitemap root elements after leading whitespace
    String testContent = content.replaceFirst("^\\s+", "");
    return testContent.startsWith("<urlset") || testContent.startsWith("<sitemapindex");
  }

}
