package uk.co.mivotor.seospider.data;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * Read-only view of one crawled page; the normalizer passed to setContext is the one handed on to
 * the stored links and keys.
 */
public interface PageData {
    List<String> getTitles();

    List<String> getH1s();

    String getDisplayUrl();

    boolean isInternal();

    String getEncodedUrl();

    int getResponseCode();

    List<HyperLink2> getHyperLinks();

    List<HyperLink2> getAnchorHyperLinks();

    List<MetaTag> getDescriptionMetaTags();

    String getDescription();

    List<MetaTag> getRobotsMetaTags();

    List<MetaTag> getKeywordsMetaTags();

    String getMd5sum();

    int getLevel();

    List<ImageLink> getImages();

    List<Link> getOutboundLinks();

    List<CssLink> getStylesheets();

    List<SwfLink> getFlashLinks();

    List<RedirectMetaRefreshLink> getRedirectMetaRefreshLinks();

    boolean hasXRobotsTags();

    List<Link> getOutboundLinkCanonicals();

    List<JsLink> getJavaScriptLinks();

    List<Link> getOutboundLinkHrefs();

    List<String> getCanonicals();

    List<String> getCanonicalHttp();

    List<String> getCanonicalHtml();

    String getTitle();

    long getResponseTimeMs();

    int getPageSize();

    String getLastModifiedDate();

    String getContentType();

    String getUrlPath();

    String getContent();

    String getRenderedContent();

    List<MetaRefreshTag> getMetaRefreshTags();

    String getCanonicalFirst();

    String getLinkCanonicalHref();

    String getResponseMessage();

    String getRedirectTarget();

    String getContentTypeFull();

    List<String> getMetaNames();

    int getWordCount();

    float getTextToHtmlRatio();

    int getCrawlCount();

    int getRedirectCount();

    /**
     * Returns the match count recorded for the given custom filter id.
     */
    int getCustomMatch(int customFilterId);

    List<RelNextLink> getImageLinks();

    List<RelPrevLink> getScriptLinks();

    boolean isBlockedByRobotsTxt();

    String getMatchedRobotsTxtLine();

    boolean hasFragmentBang();

    Map<Integer, List<String>> getCustomExtraction();

    boolean isSelfLinked();

    boolean hasNoNextOrPrev();

    String getCanonicalRelative();

    boolean isDuplicate();

    List<LinkDetails> getInternalLinkDetails();

    List<LinkDetails> getExternalLinkDetails();

    List<LinkDetails> getInternalOutlinkDetails();

    List<LinkDetails> getExternalOutlinkDetails();

    List<String> getLoadedResources();

    List<StylesheetLink> getStylesheetLinks();

    List<AmpHtmlLink> getOutboundLinkEntriesOther();

    boolean isAmpHtmlFlag();

    Optional<AmpHtmlValidationData> getAmpHtmlValidationData();

    boolean wasLoadedAsAResource();

    seo.spider.results.OutboundLinkCounts getOutboundLinkCounts();

    /**
     * Call before reading link targets, since implementations rewrite stored keys through the
     * normalizer.
     */
    void setContext(Normalizer normalizer);
}
