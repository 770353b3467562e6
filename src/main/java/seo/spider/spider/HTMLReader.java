/*
 * Parses one crawled page's HTML with Jericho and writes SEO data onto the MemorySpiderUrl given
 * at construction: word count, text-to-HTML ratio, titles, headings, links, images, media,
 * scripts, meta tags, link relations and AMP status. The ExtractableElement set decides what runs.
 * OTHER gates most of the extraction. The AMP flag, base href and link-relation pass run
 * regardless, although the handlers used in that pass also depend on the set. Every URL is
 * resolved against baseUrl, so a <base href> read early changes how every later URL resolves.
 * parse() creates the Source that all the extract methods share, so it must run first.
 */
package seo.spider.spider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.htmlparser.jericho.Attribute;
import net.htmlparser.jericho.Attributes;
import net.htmlparser.jericho.Config;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.TextExtractor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.url.UrlProcessor;
import uk.co.mivotor.seospider.amp.validator.AmpValidatorService;
import uk.co.mivotor.seospider.data.AmpHtmlValidationData;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.MetaRefreshTag;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.utils.urlutil.URLFactory;

/**
 * Extracts SEO-related information from the HTML source.
 */
public class HTMLReader {

    private final static Logger logger = LogManager.getLogger(HTMLReader.class.getName());
    /**
     * Shared by every parse and by getContentTypeFromHtml to receive Jericho's parser messages.
     */
    private final static net.htmlparser.jericho.Logger sourceLogger = new JerichoLogger();

    // Disable Jericho's setting to convert non-breaking spaces into regular spaces during parsing
    static {
        // This is a static Jericho setting, applied once when the class loads, so it affects every
        // Source created afterwards, not just this reader's.
        Config.ConvertNonBreakingSpaces = false;
    }

    /**
     * Supplies the HTML source and content, and receives every extracted value.
     */
    final MemorySpiderUrl page;

    /**
     * Decides whether a resolved link is recorded as internal or external.
     */
    private final SpiderContext2 internalUrlChecker;
    private final SpiderConfig config;
    /**
     * Filled once by initLinkHandlers in the constructor; extractLinkRelations offers each <link>
     * to them in insertion order.
     */
    private final List<TagMatcher> linkHandlers = new ArrayList<>();
    private final Set<ExtractableElement> extractableElements;

    /**
     * Starts as the URL passed in and may be replaced once a <base href> is found, which is why it
     * is not final.
     */
    private URL baseUrl;
    /**
     * Null until parse() runs; every extract method depends on it.
     */
    private Source source;

    public HTMLReader(MemorySpiderUrl page, URL baseUrl, SpiderContext2 internalUrlChecker,
               SpiderConfig config, Set<ExtractableElement> extractableElements) {
        this.page = page;
        this.baseUrl = baseUrl;
        this.internalUrlChecker = internalUrlChecker;
        this.config = config;
        this.extractableElements = extractableElements;

        // The handler list depends only on extractableElements, so it is built once here.
        initLinkHandlers();
    }

    public void parse() {
        this.source = new Source(page.getSource());
        this.source.setLogger(sourceLogger);

        // Must come before any query for title elements, so that SVG titles are neither recorded
        // as page titles nor counted in the extracted text.
        ignoreSvgTitles();

        // One extractor is shared by countWords and calculateTextRatio, so both see the same text.
        HeadSkippingTextExtractor textExtractor = new HeadSkippingTextExtractor(this, source);

        // The AMP flag must be set before extractAmpImages and extractAmpValidation read it.
        extractAmpFlag();
        // Runs before any link, image or meta URL is resolved, because resolveUrl reads baseUrl.
        extractBaseHref();

        if (extractableElements.contains(ExtractableElement.OTHER)) {
            countWords(textExtractor);
            calculateTextRatio(textExtractor);
            extractTitles();
            extractLinks();
            extractHeadings(1);
            extractHeadings(2);
            extractMedia();
            extractScripts();
            extractImages();
            extractAmpImages();
            extractAreas();
            extractMetaTags();
        }

        extractAmpValidation();
        extractLinkRelations();

        // Runs last, after every internal and external link has been added.
        page.updateLinkCounts();
    }

    /**
     * Excludes the <title> elements inside <svg> elements from parsing.
     */
    private void ignoreSvgTitles() {
        for (final Element svg : source.getAllElements("svg")) { // <svg>
            svg.getAllElements("title").forEach(e -> e.ignoreWhenParsing()); // <title>
        }
    }

    /**
     * Words are pieces separated by plain spaces or no-break spaces, and empty pieces from
     * repeated separators are dropped. For example, "a", two spaces, then "b", a no-break space
     * and "c" splits into "a", "", and the b-c piece; the empty piece is dropped, and the b-c
     * piece splits in two, giving 3. Other whitespace such as tabs or newlines does not separate
     * words here.
     */
    private void countWords(TextExtractor textExtractor) {
        String s = textExtractor.toString();
        int count = Stream.of(s.split(" "))
                .filter(s2 -> !s2.isEmpty())
                .flatMap(s2 -> Stream.of(s2.split("\u00A0"))) // NBSP no-break space char
                .filter(s2 -> !s2.isEmpty())
                .mapToInt(s2 -> 1)
                .sum();
        page.setWordCount(count);
    }


    /**
     * Calculates the ratio between the text content and the HTML content
     */
    private void calculateTextRatio(TextExtractor textExtractor) {

        float percent = 0.0f;
        int textSize = textExtractor.toString().length();
        int htmlSize = source.length();

        // An empty source leaves the ratio at 0 instead of dividing by zero. For example, 300
        // characters of text in 1,200 characters of HTML gives 25.0.
        if (htmlSize != 0) {
            percent = (((float) textSize / htmlSize) * 100.0f);
        }

        page.setTextToHtmlRatio(percent);
    }

    private void extractTitles() {

        // Every remaining <title> is added, so a page with several titles records all of them.
        for (Element titleElement : source.getAllElements("title")) {
            page.addTitle(titleElement.getTextExtractor().toString());
        }
    }

    private void extractLinks() {

        for (Element aElement : source.getAllElements("a")) {

            // When the anchor wraps an image, that image's alt text becomes the fallback label.
            // Only the first <img> inside the anchor is checked, and a missing alt stays an empty
            // string.
            String imageAltFallback = "";
            Element imgElement = aElement.getFirstElement("img");

            if (imgElement != null) {
                String imgAlt = imgElement.getAttributeValue("alt");
                if (imgAlt != null) {
                    imageAltFallback = imgAlt;
                }
            }

            processLink(aElement, imageAltFallback);
        }
    }

    /**
     * Shared by <a> and <area> elements. A link whose href is absent or cannot be resolved is
     * dropped. A rel that contains "nofollow" anywhere, in any letter case, marks the link
     * unfollowed, so the last argument is true only for followed links.
     */
    private final void processLink(Element liveRegion, String imageAltFallback) {

        String href = liveRegion.getAttributeValue("href");
        String rel = liveRegion.getAttributeValue("rel");

        String anchorText = liveRegion.getTextExtractor().toString();

        Optional<String> resolvedUrl = resolveUrl(href);

        if (resolvedUrl.isPresent()) {

            boolean isNoFollow = (rel != null && rel.toLowerCase().contains("nofollow"));

            if (anchorText == null) {
                anchorText = "";
            }

            // Internal versus external is decided on the resolved absolute URL, not the raw href.
            if (internalUrlChecker.isInternal(resolvedUrl.get())) {
                page.addInternalLink(resolvedUrl.get(), anchorText, imageAltFallback, !isNoFollow);
            } else {
                page.addExternalLink(resolvedUrl.get(), anchorText, imageAltFallback, !isNoFollow);
            }
        }
    }

    /**
     * Only levels 1 and 2 record anything; any other hType queries its elements but adds nothing.
     */
    private void extractHeadings(int hType) {
        String elementName = "h" + Integer.toString(hType);

        for (Element hElement : source.getAllElements(elementName)) {

            if (hType == 1) {
                page.addH1(hElement.getTextExtractor().toString());
            } else if (hType == 2) {
                page.addH2(hElement.getTextExtractor().toString());
            }
        }
    }

    private void extractMedia() {

        for (Element paramElement : source.getAllElements("param")) {

            String name = paramElement.getAttributeValue("name");
            String value = paramElement.getAttributeValue("value");

            // Only <param name="movie"> values count as SWF links, with the name compared
            // case-insensitively.
            if ("movie".equalsIgnoreCase(name) && value != null) {
                resolveUrl(value).ifPresent(page::addSwfLink);
            }
        }

        // Every <embed> with a src is recorded as an SWF link, whatever its type attribute says.
        for (Element embedElement : source.getAllElements("embed")) {
            String src = embedElement.getAttributeValue("src");

            if (src != null) {
                resolveUrl(src).ifPresent(page::addSwfLink);
            }
        }
    }

    private void extractScripts() {
        for (Element scriptElement : source.getAllElements("script")) {
            String src = scriptElement.getAttributeValue("src");

            if (src != null) {
                // Script sources are recorded as JS links.
                resolveUrl(src).ifPresent(page::addJsLink);
            }
        }
    }

    private void extractImages() {
        extractImagesByTag("img");
    }

    private void extractAmpImages() {
        // <amp-img> elements count as images only when extractAmpFlag has marked the page as AMP.
        if (page.isAmpHtmlFlag()) {
            extractImagesByTag("amp-img");
        }
    }

    /**
     * Shared by <img> and <amp-img>. A missing alt becomes an empty string. When IMG_SRC_SET is
     * enabled, each srcset candidate is added as a separate image with the same alt text.
     */
    private void extractImagesByTag(final String s) {
        for (Element imgElement : source.getAllElements(s)) {
            String src = imgElement.getAttributeValue("src");
            String alt = imgElement.getAttributeValue("alt");

            if (alt == null) {
                alt = "";
            }

            processImageSrc(src, alt);
            if (extractableElements.contains(ExtractableElement.IMG_SRC_SET)) {
                String srcSet = imgElement.getAttributeValue("srcset");
                processSrcSet(srcSet, alt);
            }
        }
    }

    private void processImageSrc(String src, String alt) {
        if (src != null) {
            resolveUrl(src).ifPresent(resolvedSrc -> addImage(resolvedSrc, alt));
        }
    }

    private void processSrcSet(String srcSetAttr, String alt) {
        if (srcSetAttr != null) {
            // Split the srcset attribute by commas
            String[] srcSetEntries = srcSetAttr.split(",");

            for (String srcSetEntry : srcSetEntries) {
                // The first part of each entry is the URL
                String imageUrl = srcSetEntry.trim().split(" ")[0];

                // Empty entries, such as those from a trailing comma, are skipped.
                if (!imageUrl.isEmpty()) {
                    resolveUrl(imageUrl).ifPresent(resolvedImageUrl -> addImage(resolvedImageUrl, alt));
                }
            }
        }
    }

    private void addImage(String resolvedImageUrl, String alt) {
        if (resolvedImageUrl != null) {
            page.addImage(resolvedImageUrl, alt);
        }
    }

    private void extractAreas() {

        // An area's alt text plays the same part that an image alt plays for anchors, and a
        // missing alt becomes an empty string.
        for (Element areaElement : source.getAllElements("area")) {
            String alt = areaElement.getAttributeValue("alt");
            processLink(areaElement, (alt == null ? "" : alt));
        }
    }

    private void extractAmpFlag() {
        // Only the first <html> element is checked. Without it, or without attributes, the AMP
        // flag is left as it was.
        Element html = source.getFirstElement("html");
        if (html != null) {
            Attributes attributes = html.getAttributes();
            if (attributes != null) {
                Attribute amp = attributes.get("amp");

                if (amp == null) {
                    // A second attribute name is checked as a fallback; either one marks the page
                    // as AMP.
                    amp = attributes.get("\u26A1");
                }

                page.setAmpHtml(amp != null);
            }
        }
    }

    private void extractAmpValidation() {
        if (page.isAmpHtmlFlag()) {
            // Validation runs on the page content only for AMP pages, so non-AMP pages keep
            // whatever validation data they already had.
            AmpHtmlValidationData ampHtmlData = AmpValidatorService.validate(page.getContent());
            page.setAmpHtmlValidationData(ampHtmlData);
        }
    }

    private void extractBaseHref() {
        // Only the first <base> element is honoured.
        Element base = source.getFirstElement("base");
        if (base != null) {
            String href = base.getAttributeValue("href");
            if (href != null) {
                setBaseHref(href);
            } else {
                logger.debug(() -> "<base> tag on page " + baseUrl.toString() + " does not contain an HREF attribute");
            }
        }
    }

    private void setBaseHref(final String href) {
        if (href != null) {
            // The href is first resolved against the current base, so a relative base such as
            // "/sub/" becomes absolute before it replaces baseUrl. If it cannot be resolved,
            // baseUrl is left unchanged.
            resolveUrl(href).ifPresent(resolvedHref -> {
                try {
                    baseUrl = URLFactory.createURL(resolvedHref);
                    logger.debug(() -> "Switching base from '" + page.getUrl() + "' to '" + resolvedHref);
                } catch (MalformedURLException ex) {
                    logger.info("<base> tag on page '" + baseUrl.toString() + "' is not a valid url, href was '" + href + "')" + ex);
                }
            });
        } else {
            logger.info("<base> tag on page '" + baseUrl.toString() + "' is not a valid url, href was '" + href + "')");
        }
    }

    private void extractMetaTags() {

        for (Element metaElement : source.getAllElements("meta")) {

            String name = metaElement.getAttributeValue("name");
            String content = metaElement.getAttributeValue("content");
            String httpEquiv = metaElement.getAttributeValue("http-equiv");

            // A tag that has both name and content is stored as a named meta tag. Only a tag
            // without that pair is checked as a refresh, which needs http-equiv "refresh" in any
            // letter case and content that is not blank.
            if (name != null && content != null) {
                logger.debug(() -> "Found meta name='" + name + "' content='" + content + "'");
                page.addMetaTag(new MetaTag(name, content));
            } else if (content != null && !content.trim().isEmpty() && "refresh".equalsIgnoreCase(httpEquiv)) {

                MetaRefreshTag metaRefreshTag = new MetaRefreshTag(content);
                // The refresh is recorded only when its target resolves, and the resolved form is
                // stored on the tag as its full URL.
                resolveUrl(metaRefreshTag.getRedirectUrl()).ifPresent(redirectUrl2 -> {
                    metaRefreshTag.setFullUrl(redirectUrl2);
                    page.addMetaRefresh(metaRefreshTag);
                });
            }
        }
    }

    /**
     * Extracts the contents of the first non-null content-type meta tag. If there is no content
     * type meta tag it returns an empty string.
     */
    public static String getContentTypeFromHtml(String source) {

        String contentType = "";

        // Builds its own Source, so it works statically without a reader instance or a prior
        // parse().
        Source htmlParseSorce = new Source(source);
        htmlParseSorce.setLogger(sourceLogger);

        Element htmlHead = htmlParseSorce.getFirstElement("head");
        if (htmlHead == null) {
            return contentType;
        }

        // Only direct children of the first <head> are searched, and the loop stops at the first
        // matching tag; http-equiv is compared in any letter case.
        for (Element childElement : htmlHead.getChildElements()) {
            if ("meta".equals(childElement.getName())) {
                String httpEquiv = childElement.getAttributeValue("http-equiv");
                String content = childElement.getAttributeValue("content");

                if ("content-type".equalsIgnoreCase(httpEquiv) && content != null) {
                    contentType = content;
                    break;
                }
            }
        }

        return contentType;
    }

    private void extractLinkRelations() {
        for (Element linkElement : source.getAllElements("link")) {

            String rel = linkElement.getAttributeValue("rel");
            String href = linkElement.getAttributeValue("href");

            if (href != null) {
                // anyMatch stops at the first handler that returns true, so handlers earlier in
                // the list take precedence for the same <link>. A missing rel is still passed to
                // the handlers as null.
                resolveUrl(href).ifPresent(resolvedHref -> linkHandlers.stream()
                        .anyMatch(linkHandler -> linkHandler.handleIfTagMatches(rel, resolvedHref, linkElement)));
            }
        }
    }

    /**
     * OTHER covers the general page data and the canonical, stylesheet, prev and next handlers.
     * The other three values enable srcset images, hreflang alternates and amphtml links.
     */
    public enum ExtractableElement {
        IMG_SRC_SET,
        HREFLANG,
        AMPHTML,
        OTHER
    }

    /**
     * Enables every extraction group; the set is unmodifiable, so callers cannot alter the shared
     * instance.
     */
    public static final Set<ExtractableElement> allExtractableElements =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(ExtractableElement.values())));

    /**
     * Returns empty when the link cannot be resolved. The rewriting rules and crawler mode are
     * read from the config on every call, and the current baseUrl is used, which may already have
     * been replaced by a <base href>.
     */
    private Optional<String> resolveUrl(String url) {
        return UrlProcessor.resolveLinkOptional(url, baseUrl, config.getPersistableState().mUrlReWritingConfig,
                config.getCrawlConfig().getCrawlerMode());
    }

    private void initLinkHandlers() {
        if (extractableElements.contains(ExtractableElement.OTHER)) {
            linkHandlers.add(new TagMatcher(this, "canonical", (url, linkElement) -> page.addCanonical(url)));
            linkHandlers.add(new TagMatcher(this, "stylesheet", (url, linkElement) -> page.addStylesheet(url)));
            linkHandlers.add(new TagMatcher(this, "prev", (url, linkElement) -> page.addPrev(url)));
            // Both "prev" and "previous" feed addPrev, so either spelling is recorded.
            linkHandlers.add(new TagMatcher(this, "previous", (url, linkElement) -> page.addPrev(url)));
            linkHandlers.add(new TagMatcher(this, "next", (url, linkElement) -> page.addNext(url)));
        }

        if (extractableElements.contains(ExtractableElement.HREFLANG)) {
            linkHandlers.add(new TagMatcher(this, "alternate", new HreflangHandler(this)));
        }

        if (extractableElements.contains(ExtractableElement.AMPHTML)) {
            linkHandlers.add(new TagMatcher(this, "amphtml", (url, linkElement) -> page.addAmphtml(url)));
        }
    }
}
