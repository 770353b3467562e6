/*
 * Reads response header values for a crawled page and copies them onto a MemorySpiderUrl: the
 * size, X-Robots-Tag values, a canonical and hreflang links from Link headers, and a redirect
 * target from Location. All lookups go through the HttpHeaders2 given at construction, so header
 * names match regardless of case. Canonical, redirect and hreflang values are resolved against the
 * page URL with the URL rewriting config and crawler mode before being stored, and any that do not
 * resolve are logged and dropped. Hreflangs are read only when the crawl config enables them.
 */
package seo.spider.spider;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.log4j.Log4j2;

import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;

import seo.spider.config.SpiderConfig;
import seo.spider.url.UrlNormalizer;
import seo.spider.url.UrlProcessor;

import uk.co.mivotor.seospider.data.HttpHreflangLink;
import uk.co.mivotor.seospider.data.LinkDetails;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

@Log4j2
public class HeaderParser {

    private final HttpHeaders2 headers;

    public HeaderParser(HttpHeaders2 headers) {
        this.headers = headers;
    }

    /**
     * Returns at once when debug logging is off, so the map is not walked. An entry with a null
     * name is logged as its bare value, with no "name: " prefix.
     */
    public static void logHeaders(Map<String, List<String>> headers, String label) {
        if (!log.isDebugEnabled()) {
            return;
        }

        log.debug(() -> "<-- START " + label + " -->");
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            String headerName = header.getKey();
            for (String headerValue : header.getValue()) {
                final String prefix = headerName == null ? "" : headerName + ": ";
                log.debug(() -> prefix + headerValue);
            }
        }
        log.debug(() -> "<-- END " + label + " -->");
    }

    public String getLastModified() {
        return headers.getLast("Last-Modified");
    }

    public String getContentType() {
        return headers.getLast("content-type");
    }

    /**
     * An absent header gives "" from getLast, and parseLong then throws, so the result is 0. A
     * value above the int range is cut by the cast: "3000000000" becomes -1294967296.
     */
    public int getContentLength() {
        String value = headers.getLast("content-length");
        int contentLength;
        try {
            contentLength = (int) Long.parseLong(value);
        } catch (Exception e) {
            contentLength = 0;
        }
        return contentLength;
    }

    /**
     * Applies the headers that describe the body itself, other than its type and date: the size
     * from Content-Length. A missing or unreadable length leaves the size as it was.
     */
    public void applyMetaHeaders(MemorySpiderUrl spiderUrl) {
        // Whatever getContentLength returns is stored, including the 0 it gives for a missing or
        // unreadable header.
        spiderUrl.setPageSize(getContentLength());
    }

    public void addRobotsTags(MemorySpiderUrl spiderUrl) {
        // Each X-Robots-Tag value is added in the order received; with none, nothing is added.
        headers.getValues("X-Robots-Tag").forEach(spiderUrl::addXRobotsTag);
    }

    public void applyHreflangs(URL url, SpiderConfig config, MemorySpiderUrl spiderUrl) {
        if (config.getCrawlConfig().isCrawlHreflang()) {
            addHreflangs(url, config, spiderUrl);
        }
    }

    /**
     * An empty string from getCanonicalHeader means no canonical Link was found, and nothing is
     * stored.
     */
    public void applyCanonical(URL url, SpiderConfig config, MemorySpiderUrl spiderUrl) {
        String canonicalHeader = getCanonicalHeader();
        if (!canonicalHeader.isEmpty()) {
            Optional<String> canonicalUrl = UrlProcessor.resolveLinkOptional(
                    canonicalHeader,
                    url,
                    config.getPersistableState().mUrlReWritingConfig,
                    config.getPersistableState().mCrawlConfig.getCrawlerMode());

            if (canonicalUrl.isPresent()) {
                spiderUrl.addCanonicalHttp(canonicalUrl.get());
            } else {
                log.warn("Failed to create valid canoncial from http header on '" + url.toString() + "' http canonical '" + canonicalHeader + "'");
            }
        }
    }

    /**
     * The break leaves only the inner loop, so a later Link value with a canonical replaces an
     * earlier one. With values "<a>; rel=canonical" and "<b>; rel=canonical" the result is "b".
     */
    public String getCanonicalHeader() {
        String canonicalHeader = "";
        List<String> links = headers.getValues("Link");
        for (String link : links) {
            List<HeaderElement> headerElements = LinkHeaderParser.parseLinkHeader(link);
            for (HeaderElement element : headerElements) {
                NameValuePair rel = element.getParameterByName("rel");
                if (rel != null && "canonical".equalsIgnoreCase(rel.getValue())) {
                    String name = element.getName();
                    String value = element.getValue();
                    if (value != null) {
                        name = name + "=" + value;
                    }

                    canonicalHeader = stripAngleBrackets(name);
                    break;
                }
            }
        }
        return canonicalHeader;
    }

    public void applyRedirect(URL url, SpiderConfig config, MemorySpiderUrl spiderUrl) {
        // The empty check comes after percent-encoding, because getLocationHeader encodes before
        // returning.
        String encodedLocation = getLocationHeader(spiderUrl);
        if (!encodedLocation.isEmpty()) {
            Optional<String> redirectUrl = UrlProcessor.resolveLinkOptional(
                    encodedLocation,
                    url,
                    config.getPersistableState().mUrlReWritingConfig,
                    config.getPersistableState().mCrawlConfig.getCrawlerMode());

            if (redirectUrl.isPresent()) {
                spiderUrl.setRedirectTarget(redirectUrl.get());
            } else {
                log.warn("Failed to create valid redirect target on '" + url.toString() + "' redirecting to '" + encodedLocation + "'");
            }
        } else {
            log.warn("URL " + spiderUrl.getDisplayUrl() + " redirected with out a Location header");
        }
    }

    private List<LinkDetails> extractHreflangs(MemorySpiderUrl spiderUrl) {
        List<LinkDetails> result = new ArrayList<>();

        // A Link value is kept only when it has rel=alternate and a hreflang parameter. Its URL is
        // stored unresolved here and resolved later in addHreflangs.
        List<HeaderElement> headerElements = headers.getHeaderElements("link");
        for (HeaderElement headerElement : headerElements) {
            NameValuePair type = headerElement.getParameterByName("rel");
            NameValuePair lang = headerElement.getParameterByName("hreflang");
            if (type != null && "alternate".equalsIgnoreCase(type.getValue())
                    && lang != null) {

                String name = stripAngleBrackets(headerElement.getName());
                result.add(new HttpHreflangLink(lang.getValue(), spiderUrl.getUrl(), name));
            }
        }
        log.debug(() -> "hreflangs: " + result);
        return result;
    }

    private String getLocationHeader(MemorySpiderUrl spiderUrl) {
        String location = headers.getLast("Location");
        log.debug(() -> "Raw location header is: " + location);

        // the location header may not be US-ASCII encoded
        String encodedLocation = UrlNormalizer.percentEncodeNonAscii(location);
        if (!location.equals(encodedLocation)) {
            log.info("Location header on page " + spiderUrl.getUrl() + " was not US-ASCII, fixed up, from " + location + " to " + encodedLocation);
        }
        return encodedLocation;
    }

    private static String stripAngleBrackets(String name) {
        // Brackets are removed only when both ends are present: "<a>" gives "a", "<a" stays as it
        // is, and "<>" gives "".
        if (name.startsWith("<") && name.endsWith(">")) {
            // strip <>
            name = name.substring(1, name.length() - 1);
        }
        return name;
    }

    private void addHreflangs(URL url, SpiderConfig config, MemorySpiderUrl spiderUrl) {
        List<LinkDetails> hreflangs = extractHreflangs(spiderUrl);
        for (LinkDetails link : hreflangs) {
            Optional<String> hreflang = UrlProcessor.resolveLinkOptional(
                    link.getUrl(),
                    url,
                    config.getPersistableState().mUrlReWritingConfig,
                    config.getPersistableState().mCrawlConfig.getCrawlerMode());

            if (hreflang.isPresent()) {
                // A new link is built, because the one from extractHreflangs still holds the
                // unresolved URL.
                LinkDetails hreflangLink = new HttpHreflangLink(link.getLanguage(), spiderUrl.getUrl(), hreflang.get());
                spiderUrl.addHreflang(hreflangLink);
                log.debug(() -> "Adding Href lang" + spiderUrl.getHreflangs());
            } else {
                log.warn("Failed to create valid url from http header hreflang on '" + url + "' http canonical '" + link + "'");
            }
        }
    }
}
