/*
 * Describes a crawled page record as a set of getters: implementations supply the abstract ones,
 * and the defaults build everything else from them. Many defaults only forward to another getter
 * under a second name, so an implementation fills each value once and every name returns it. The
 * other defaults derive values on each call: canonical and redirect picks, combined link lists and
 * their destinations, and tests that classify the page by response code, content type, level or
 * crawl count. Nothing is stored here, and lists built by streams or by new ArrayList are fresh on
 * each call.
 */
package uk.co.mivotor.seospider.data;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.contenttype.ContentTypeUtils;

public interface PageData {
    List<String> getTitles();

    List<String> getH1s();

    String getDisplayUrl();

    boolean isInternal();

    String getEncodedUrl();

    int getResponseCode();

    default List<HyperLink2> getHyperLinks() {
        return getInternalAhrefs();
    }

    default List<HyperLink2> getAnchorHyperLinks() {
        return getExternalAhrefs();
    }

    List<MetaTag> getDescriptionMetaTags();

    String getDescription();

    List<MetaTag> getRobotsMetaTags();

    List<MetaTag> getKeywordsMetaTags();

    String getMd5sum();

    int getLevel();

    List<ImageLink> getImages();

    List<Link> getOutboundLinks();

    default List<CssLink> getStylesheets() {
        return getCssLinks();
    }

    default List<SwfLink> getFlashLinks() {
        return getSwfLinks();
    }

    List<RedirectMetaRefreshLink> getRedirectMetaRefreshLinks();

    boolean hasRedirect();

    List<Link> getRedirects();

    default List<JsLink> getJavaScriptLinks() {
        return getJsLinks();
    }

    List<Link> getCanonicalLinks();

    /**
     * HTML canonicals only; the HTTP header canonical is kept apart.
     */
    default List<String> getCanonicals() {
        // Implementations supply these through getCanonicalHtmlAnchors, and getCanonicalHtml
        // returns the same list.
        return getCanonicalHtmlAnchors();
    }

    default List<String> getCanonicalHttp() {
        // Keeps only links of type CANONICAL_HTTP and maps them to their destinations in list
        // order. The result is an empty list when there are none.
        return getCanonicalLinks().stream().filter(link -> link.getType() == LinkType.CANONICAL_HTTP)
                .map(Link::getDestination).collect(Collectors.toList());
    }

    default List<String> getCanonicalHtml() {
        return getCanonicalHtmlAnchors();
    }

    String getTitle();

    long getResponseTimeMs();

    int getPageSize();

    String getLastModifiedDate();

    String getContentType();

    /**
     * The path part of the URL, or an empty string when the URL does not parse.
     */
    default String getUrlPath() {
        try {
            String path = new URI(getUrl()).getRawPath();
            return path == null ? "" : path;
        } catch (Exception e) {
            // Catches any exception, including a URISyntaxException from a malformed URL and a
            // NullPointerException from a null one.
            return "";
        }
    }

    String getContent();

    String getRenderedContent();

    default List<MetaRefreshTag> getMetaRefreshTags() {
        return getMetaRefreshes();
    }

    String getFirstRedirectDestination();

    String getFirstRedirectDisplayDestination();

    String getResponseMessage();

    /**
     * Destination of the first redirect of any kind, or an empty string.
     */
    default String getRedirectTarget() {
        List<Link> redirects = getRedirects();
        return redirects.isEmpty() ? "" : redirects.get(0).getDestination();
    }

    default String getContentTypeFull() {
        return getContentType();
    }

    default List<String> getMetaNames() {
        // Returns one name per meta tag in list order, keeping duplicate names.
        return getMetaTags().stream().map(MetaTag::getName).collect(Collectors.toList());
    }

    int getWordCount();

    float getTextToHtmlRatio();

    int getCrawlCount();

    int getRedirectCount();

    int getCustomMatch(int customFilterId);

    List<RelNextLink> getRelNextLinks();

    List<RelPrevLink> getRelPrevLinks();

    boolean isBlockedByRobotsTxt();

    String getMatchedRobotsTxtLine();

    boolean hasFragmentBang();

    Map<Integer, List<String>> getCustomExtraction();

    boolean isSelfLinked();

    boolean hasNextButNoPrev();

    String getCanonicalRelative();

    /**
     * True when the page names another URL as its canonical, so it duplicates that URL.
     */
    default boolean isDuplicate() {
        List<String> canonicals = getCanonicals();
        return !canonicals.isEmpty() && !canonicals.contains(getUrl());
    }

    default List<LinkDetails> getInternalLinkDetails() {
        return getHreflangHttpLinks();
    }

    default List<LinkDetails> getExternalLinkDetails() {
        return getHreflangHtmlLinks();
    }

    default List<LinkDetails> getInternalOutlinkDetails() {
        return getHreflangLinks();
    }

    default List<LinkDetails> getExternalOutlinkDetails() {
        return getHreflangSitemapLinks();
    }

    List<String> getLoadedResources();

    default List<SitemapXmlLink> getStylesheetLinks() {
        return getSitemapXmlLinks();
    }

    List<AmpHtmlLink> getAmpHtmlLinks();

    boolean isAmpHtmlFlag();

    Optional<AmpHtmlValidationData> getAmpHtmlValidationData();

    boolean wasLoadedAsAResource();

    seo.spider.results.OutboundLinkCounts getOutboundLinkCounts();

    void setContext(Normalizer normalizer);

    // Parts every record keeps, whether held in memory or read back from the database.

    /**
     * The encoded URL, which is also the key the record is stored under.
     */
    String getUrl();

    String getRootUrl();

    List<String> getH2s();

    List<MetaTag> getMetaTags();

    List<MetaRefreshTag> getMetaRefreshes();

    List<String> getXRobotsTags();

    String getRenderedOrContent();

    boolean isCrawlInEscapedFragmentForm();

    List<HyperLink2> getInternalAhrefs();

    List<HyperLink2> getExternalAhrefs();

    List<CssLink> getCssLinks();

    List<SwfLink> getSwfLinks();

    List<JsLink> getJsLinks();

    List<String> getCanonicalHtmlAnchors();

    List<String> getCanonicalHttpRels();

    String getFirstCanonicalHttpRel();

    List<LinkDetails> getHreflangHttpLinks();

    List<LinkDetails> getHreflangHtmlLinks();

    List<LinkDetails> getHreflangLinks();

    List<LinkDetails> getHreflangSitemapLinks();

    List<SitemapXmlLink> getSitemapXmlLinks();

    void transform(Normalizer normalizer);

    // The same parts under the names the rest of the program reads them by.

    default String getAddress() {
        // These alias defaults only forward, so an implementation supplies the target getter and
        // every alias follows it. Overriding an alias alone would make the names return different
        // values.
        return getUrl();
    }

    default String getUrlEncodedAddress() {
        return getEncodedUrl();
    }

    default String getPrettyUrl() {
        return getDisplayUrl();
    }

    default String getUrlForTree() {
        return getDisplayUrl();
    }

    default String getUri() {
        return getUrl();
    }

    default String getId() {
        return getUrl();
    }

    default String getKey() {
        return getUrl();
    }

    default String getUrlKey() {
        return getUrl();
    }

    default int getStatusCode() {
        return getResponseCode();
    }

    default String getStatus() {
        return getResponseMessage();
    }

    default long getResponseTime() {
        return getResponseTimeMs();
    }

    default int getSize() {
        return getPageSize();
    }

    default float getTextRatio() {
        return getTextToHtmlRatio();
    }

    default String getLastModified() {
        return getLastModifiedDate();
    }

    default String getHash() {
        return getMd5sum();
    }

    default String getPageTitle() {
        return getTitle();
    }

    default String getLanguage() {
        return getDescription();
    }

    default int getDepth() {
        return getLevel();
    }

    default int getCrawlDepth() {
        return getLevel();
    }

    default int getDepthLimit() {
        return getLevel();
    }

    default List<String> getH1Values() {
        return getH1s();
    }

    default List<String> getH2Values() {
        return getH2s();
    }

    default List<MetaTag> getMetaDescriptions() {
        return getDescriptionMetaTags();
    }

    default List<MetaTag> getMetaKeywords() {
        return getKeywordsMetaTags();
    }

    default List<MetaTag> getKeywordTags() {
        return getKeywordsMetaTags();
    }

    default List<MetaTag> getMetaRobots() {
        return getRobotsMetaTags();
    }

    default List<MetaTag> getDataItems() {
        return getDescriptionMetaTags();
    }

    default String getOriginalHtml() {
        return getContent();
    }

    default String getOriginalHtmlContent() {
        return getContent();
    }

    default String getRenderedHtml() {
        return getRenderedContent();
    }

    /**
     * The HTML the page's checks run on: the rendered HTML when there is some, else the fetched
     * HTML.
     */
    default String getHtml() {
        return getRenderedOrContent();
    }

    default seo.spider.results.OutboundLinkCounts getOutlinkCounts() {
        return getOutboundLinkCounts();
    }

    default int getCustomFilterMatchCount(int filter) {
        return getCustomMatch(filter);
    }

    default int getOccurrences(int customFilterId) {
        return getCustomMatch(customFilterId);
    }

    default List<String> getOccurrences() {
        return getCanonicals();
    }

    default List<String> getRelatedUrls() {
        return getCanonicals();
    }

    default List<Link> getCanonicalList() {
        return getCanonicalLinks();
    }

    default List<String> getCanonicalUrls() {
        return getCanonicals();
    }

    default String getCanonicalUrl() {
        List<String> canonicals = getCanonicals();
        // Looks at HTML canonicals only. getCanonical below looks at canonical links of any kind,
        // and getHttpCanonical at HTTP ones only.
        return canonicals.isEmpty() ? "" : canonicals.get(0);
    }

    /**
     * The first canonical of either kind, HTML before HTTP, or an empty string.
     */
    default String getCanonical() {
        List<Link> canonicals = getCanonicalLinks();
        return canonicals.isEmpty() ? "" : canonicals.get(0).getDestination();
    }

    default String getHttpCanonical() {
        List<String> canonicals = getCanonicalHttp();
        // Built from getCanonicalHttp, so this is the first CANONICAL_HTTP destination or an empty
        // string.
        return canonicals.isEmpty() ? "" : canonicals.get(0);
    }

    default boolean hasCanonical() {
        // Counts canonicals of any kind. A page whose only canonical is an HTTP header one returns
        // true here, while getCanonicalUrl still gives an empty string.
        return !getCanonicalLinks().isEmpty();
    }

    default List<Link> getRedirectLinks() {
        return getRedirects();
    }

    default String getRedirectUri() {
        return getRedirectTarget();
    }

    default List<RedirectMetaRefreshLink> getMetaRefreshLinks() {
        return getRedirectMetaRefreshLinks();
    }

    default List<Link> getLinks() {
        return getOutboundLinks();
    }

    default List<HyperLink2> getAnchorLinks() {
        // Internal hyperlinks come first, then external, copied into a new list so that adding to
        // it leaves the page's own lists unchanged.
        List<HyperLink2> links = new ArrayList<>(getInternalAhrefs());
        links.addAll(getExternalAhrefs());
        return links;
    }

    default List<HyperLink2> getOutlinks() {
        return getAnchorLinks();
    }

    default List<String> getOutboundHrefs() {
        // Destinations of internal then external hyperlinks, with duplicates kept.
        return getAnchorLinks().stream().map(Link::getDestination).collect(Collectors.toList());
    }

    default List<HyperLink2> getHyperlinks() {
        return getInternalAhrefs();
    }

    default List<HyperLink2> getHyperlinksIn() {
        return getInternalAhrefs();
    }

    default List<HyperLink2> getAdditionalHyperlinks() {
        return getExternalAhrefs();
    }

    default List<HyperLink2> getHyperlinksOut() {
        return getAnchorLinks();
    }

    default List<HyperLink2> getPageLinks() {
        return getExternalAhrefs();
    }

    default List<HyperLink2> getSubdomainLinks() {
        return getExternalAhrefs();
    }

    default List<HyperLink2> getExternalOutlinks() {
        return getExternalAhrefs();
    }

    /**
     * Hyperlinks around an image, recognised by the alt text they carry.
     */
    default List<HyperLink2> getImageHyperlinks() {
        // Filters the combined list from getAnchorLinks, so internal image links come before
        // external ones.
        return getAnchorLinks().stream().filter(link -> !link.getAltText().isEmpty()).collect(Collectors.toList());
    }

    default List<ImageLink> getImageEntries() {
        return getImages();
    }

    default List<ImageLink> getImageLinkEntries() {
        return getImages();
    }

    default List<JsLink> getScripts() {
        return getJsLinks();
    }

    default List<SwfLink> getAudio() {
        return getSwfLinks();
    }

    default List<SwfLink> getVideos() {
        return getSwfLinks();
    }

    default List<SitemapXmlLink> getSitemaps() {
        return getSitemapXmlLinks();
    }

    default List<SitemapXmlLink> getSitemapUrls() {
        return getSitemapXmlLinks();
    }

    default List<SitemapXmlLink> getHiddenLinks() {
        return getSitemapXmlLinks();
    }

    default List<MediaLink> getMediaLinks() {
        // The copy lets SitemapXmlLink elements be returned as a List<MediaLink>, because a
        // List<SitemapXmlLink> is not itself one under Java generics.
        return new ArrayList<>(getSitemapXmlLinks());
    }

    default List<AmpHtmlLink> getDuplicateLinks() {
        return getAmpHtmlLinks();
    }

    default List<RelNextLink> getNextLinks() {
        return getRelNextLinks();
    }

    default List<RelNextLink> getNextRelLinks() {
        return getRelNextLinks();
    }

    default List<RelPrevLink> getPrevLinks() {
        return getRelPrevLinks();
    }

    default List<RelPrevLink> getPrevRelLinks() {
        return getRelPrevLinks();
    }

    default List<Link> getPaginationLinks() {
        // Next links come first, then previous ones, in a new list typed as plain Link.
        List<Link> links = new ArrayList<>(getRelNextLinks());
        links.addAll(getRelPrevLinks());
        return links;
    }

    default List<String> getLinkAlternates() {
        // Destinations of the pagination links, in the same next-then-previous order.
        return getPaginationLinks().stream().map(Link::getDestination).collect(Collectors.toList());
    }

    default List<String> getAlternateUrls() {
        // Destinations of every hreflang link, in the order getHreflangLinks returns them.
        return getHreflangLinks().stream().map(Link::getDestination).collect(Collectors.toList());
    }

    default List<LinkDetails> getAllHreflangs() {
        return getHreflangLinks();
    }

    default List<LinkDetails> getLinkDetails() {
        return getHreflangLinks();
    }

    default List<LinkDetails> getLinkedResourceLinks() {
        return getHreflangLinks();
    }

    default List<LinkDetails> getHtmlHreflangs() {
        return getHreflangHtmlLinks();
    }

    default List<LinkDetails> getHttpHreflangs() {
        return getHreflangHttpLinks();
    }

    default List<LinkDetails> getSitemapHreflangs() {
        return getHreflangSitemapLinks();
    }

    default List<LinkDetails> getInternalLinks() {
        return getHreflangHttpLinks();
    }

    default List<LinkDetails> getExternalLinks() {
        return getHreflangHtmlLinks();
    }

    default List<LinkDetails> getUniqueInternalLinks() {
        return getHreflangLinks();
    }

    default List<LinkDetails> getUniqueExternalLinks() {
        return getHreflangSitemapLinks();
    }

    default Optional<AmpHtmlValidationData> getAmpValidation() {
        return getAmpHtmlValidationData();
    }

    default boolean isAmp() {
        return isAmpHtmlFlag();
    }

    default boolean isAmpHtmlPage() {
        return isAmpHtmlFlag();
    }

    default boolean isBlockedByRobots() {
        return isBlockedByRobotsTxt();
    }

    /**
     * The reasons the crawler was kept from the page; only robots.txt blocks it.
     */
    default List<String> getBlockingReasons() {
        // Both lists are immutable, so callers cannot add reasons. An unblocked page gives an
        // empty list, never null.
        return isBlockedByRobotsTxt() ? Collections.singletonList(getMatchedRobotsTxtLine()) : Collections.emptyList();
    }

    default boolean isEscapedFragment() {
        return isCrawlInEscapedFragmentForm();
    }

    /**
     * A page declaring meta fragment="!" must be fetched in its escaped fragment form.
     */
    default boolean requiresEscapedFragment() {
        return hasFragmentBang();
    }

    /**
     * Every URL taken from the queue is fetched at least once; one never fetched, such as a link
     * target only, has a crawl count of zero.
     */
    default boolean isCrawled() {
        return getCrawlCount() > 0;
    }

    default boolean isRedirect() {
        // True when ResponseCodes judges the code a redirection, or when any redirect link is
        // recorded even though the code is not a redirection one.
        return ResponseCodes.isRedirection(this) || !getRedirects().isEmpty();
    }

    default boolean isHtmlPage() {
        return ContentTypeUtils.isHtml(getContentType());
    }

    default boolean isHtmlResource() {
        return ContentTypeUtils.isHtml(getContentType());
    }

    default boolean isContentTypeUnknown() {
        // A blank value counts as unknown: "" and "  " both give true.
        return getContentType().trim().isEmpty();
    }

    /**
     * Images, stylesheets, scripts and flash files, as opposed to pages and documents.
     */
    default boolean isAsset() {
        String contentType = getContentType();
        // Four ContentTypeUtils tests; a type that matches none of them, such as an HTML page, is
        // not an asset.
        return ContentTypeUtils.isImage(contentType) || ContentTypeUtils.isCSS(contentType)
                || ContentTypeUtils.isJavascript(contentType) || ContentTypeUtils.isFlash(contentType);
    }

    /**
     * Successful HTML pages are the ones the SEO checks work on.
     */
    default boolean isProcessable() {
        // Both tests must pass. An HTML page that ResponseCodes counts as unsuccessful does not
        // qualify, and neither does a successful image.
        return ResponseCodes.isSuccess(this) && isHtmlPage();
    }

    default boolean isIncludedInSizeStats() {
        // Adds the internal test to isProcessable, so external pages are never part of the size
        // statistics.
        return isInternal() && isProcessable();
    }

    /**
     * Resources pulled in while rendering a page do not add to anybody's link counts.
     */
    default boolean isCountable() {
        return !wasLoadedAsAResource();
    }

    /**
     * The crawl's start URLs are always shown in visualisations, whatever they hold.
     */
    default boolean isAlwaysVisualisable() {
        return getLevel() == 0;
    }
}
