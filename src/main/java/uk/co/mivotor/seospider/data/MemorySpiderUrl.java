/*
 * Holds everything the crawler records about one URL in memory: addresses, response details,
 * headings, meta tags, page bodies stored compressed, and every outbound link in a single
 * LinkEntries collection. Adders create lists lazily, cap most kinds of entry, and cut text such
 * as titles, headings and header values to 4000 characters. While a list is still null its getter
 * returns an empty one. Redirect adders replace any earlier redirect entry, and the run of alias
 * methods maps other callers' names onto the same adders. transform rewrites stored strings
 * through a Normalizer, and writeTo and deserialise hand the package-private fields to
 * MemorySpiderUrlSerialiser.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.LinkEntries;
import seo.spider.results.OutboundLinkCounts;
import uk.co.mivotor.seospider.db.TruncationUtils;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.urlutil.DisplayURL;
import uk.co.mivotor.utils.utils.StreamUtils;

public class MemorySpiderUrl extends AbstractSpiderUrl {
	private static final Logger log = LogManager.getLogger(MemorySpiderUrl.class.getName());

	/**
	 * Meta tag names that addMeta keeps. The check lowercases the tag name first, so "Description"
	 * matches but "og:title" is dropped.
	 */
	private static final Set<String> metaNames;

	static {
		Set<String> set = new HashSet<>();
		set.add("description");
		set.add("keywords");
		set.add("fragment");
		set.add("robots");
		metaNames = Collections.unmodifiableSet(set);
	}

	/**
	 * The data stays in memory; writing it out goes through writeTo instead.
	 */
	@Override
	public void save() {
	}

	@Override
	public void writeTo(ObjectOutputStream out) {
		MemorySpiderUrlSerialiser.serialise(this, out);
	}

	public static MemorySpiderUrl deserialise(ObjectInputStream in) {
		return MemorySpiderUrlSerialiser.deserialise(in);
	}

	public void setLoadedAsAResource(boolean loadedAsAResource) {
		this.loadedAsAResource = loadedAsAResource;
	}

	public void setOutboundLinkCounts(OutboundLinkCounts counts) {
		outboundLinkCounts = counts;
	}

	/**
	 * Creates the list on first use and keeps at most 20 tags, each cut to 4000 characters. Later
	 * tags are dropped and logged at debug. The message is passed as a supplier, so it is only
	 * built when debug logging is on.
	 */
	public void addXRobotsTag(String xRobotsTag) {
		if (xRobotsTags == null) {
			xRobotsTags = new ArrayList<>();
		}

		if (xRobotsTags.size() < 20) {
			xRobotsTags.add(TruncationUtils.truncate(xRobotsTag, 4000, "MemorySpiderURL mXRobotsTags"));
		} else {
			log.debug(() -> limitMessage("X-Robots", 20, xRobotsTag));
		}
	}

	/**
	 * Caps HTML canonical entries at two; a third or later call is logged and ignored.
	 */
	public void addCanonical(String canonical) {
		if (outboundLinkEntries.getCanonicalHtml().size() < 2) {
			outboundLinkEntries.add(new HtmlCanonicalLink(getEncodedUrl(), canonical));
		} else {
			log.debug(() -> "HTML Canonical tag limit of 2 exceeded, ignoring " + canonical);
		}
	}

	/**
	 * Removes any earlier HTTP canonical entry first, so repeated calls leave only the latest
	 * header value.
	 */
	public void addCanonicalHttp(String canonical) {
		outboundLinkEntries.removeByType(LinkType.CANONICAL_HTTP);
		outboundLinkEntries.add(new HttpCanonicalLink(getEncodedUrl(), canonical));
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = TruncationUtils.truncate(lastModifiedDate, 4000,
				"MemorySpiderURL mLastModifiedDate");
	}

	/**
	 * Shorthand for a followed link with an empty alt text; addExternalLink(target, anchor) below
	 * does the same for external links.
	 */
	public void addInternalLink(String target, String anchor) {
		addInternalLink(target, anchor, "", true);
	}

	public void addInternalLink(String target, String anchor, String alt, boolean follow) {
		addLink(target, anchor, alt, follow, LinkScope.INTERNAL);
	}

	public void addExternalLink(String target, String anchor) {
		addExternalLink(target, anchor, "", true);
	}

	public void addExternalLink(String target, String anchor, String alt, boolean follow) {
		addLink(target, anchor, alt, follow, LinkScope.EXTERNAL);
	}

	/**
	 * Only names in metaNames are kept, and allowed tags are capped at 20 in arrival order. A
	 * description arriving after 20 earlier allowed tags is therefore dropped.
	 */
	public void addMeta(MetaTag metaTag) {
		if (isMetaTagAllowed(metaTag)) {
			if (meta == null) {
				meta = new ArrayList<>();
			}

			if (meta.size() < 20) {
				meta.add(metaTag);
			} else {
				log.debug(() -> limitMessage("meta tag", 20, metaTag));
			}
		}
	}

	public void setMd5sum(String md5sum) {
		this.md5sum = TruncationUtils.truncate(md5sum, 4000, "MemorySpiderURL mMd5sum");
	}

	/**
	 * Zero or negative sizes are ignored, leaving the previous value (0 from the constructor).
	 */
	public void setPageSize(int pageSize) {
		if (pageSize > 0) {
			this.pageSize = pageSize;
		}
	}

	/**
	 * Clears existing redirect entries first. The HSTS, JavaScript and meta refresh adders below
	 * do the same, so the last redirect recorded wins whatever its kind.
	 */
	public void addHttpRedirect(String url) {
		outboundLinkEntries.removeRedirects();
		outboundLinkEntries.add(new HttpRedirectLink(getEncodedUrl(), url));
	}

	public void addHstsRedirect(String target) {
		outboundLinkEntries.removeRedirects();
		outboundLinkEntries.add(new HstsRedirectLink(getEncodedUrl(), target));
	}

	public void addJavaScriptRedirect(String target) {
		outboundLinkEntries.removeRedirects();
		outboundLinkEntries.add(new JavaScriptRedirectLink(getEncodedUrl(), target));
	}

	public void addRedirectMetaRefresh(String target) {
		outboundLinkEntries.removeRedirects();
		outboundLinkEntries.add(new RedirectMetaRefreshLink(getEncodedUrl(), target));
	}

	/**
	 * These adders apply no cap; each call hands LinkEntries one more entry with this page's URL
	 * as source.
	 */
	public void addImage(String link, String alt) {
		outboundLinkEntries.add(new ImageLink(getEncodedUrl(), link, alt));
	}

	public void addCssLink(String link) {
		outboundLinkEntries.add(new CssLink(getEncodedUrl(), link));
	}

	public void addSwfLink(String link) {
		outboundLinkEntries.add(new SwfLink(getEncodedUrl(), link));
	}

	public void addJsLink(String link) {
		outboundLinkEntries.add(new JsLink(getEncodedUrl(), link));
	}

	public void addSitemapXmlLink(String link) {
		outboundLinkEntries.add(new SitemapXmlLink(getEncodedUrl(), link));
	}

	/**
	 * Keeps only the first two H1s, each cut to 4000 characters. For example, a page with three
	 * H1s stores the first two and logs the third.
	 */
	public void addH1(String h1) {
		if (h1s == null) {
			h1s = new ArrayList<>();
		}

		if (h1s.size() < 2) {
			h1s.add(TruncationUtils.truncate(h1, 4000, "MemorySpiderURL mH1s"));
		} else {
			log.debug(() -> limitMessage("H1", 2, h1));
		}
	}

	/**
	 * Same two-entry cap and truncation as addH1.
	 */
	public void addH2(String h2) {
		if (h2s == null) {
			h2s = new ArrayList<>();
		}

		if (h2s.size() < 2) {
			h2s.add(TruncationUtils.truncate(h2, 4000, "MemorySpiderURL mH2s"));
		} else {
			log.debug(() -> limitMessage("H2", 2, h2));
		}
	}

	/**
	 * Truncates before the cap check, but the debug message shows the untruncated title.
	 */
	public void addTitle(String title) {
		String truncatedTitle = TruncationUtils.truncate(title, 4000, "MemorySpiderURL mTitles");

		if (titles == null) {
			titles = new ArrayList<>();
		}

		if (titles.size() < 2) {
			titles.add(truncatedTitle);
		} else {
			log.debug(() -> limitMessage("title", 2, title));
		}
	}

	public void setResponseTimeMs(long responseTimeMs) {
		this.responseTimeMs = responseTimeMs;
	}

	/**
	 * Null is stored as an empty string, so getResponseMessage does not return null after this
	 * call.
	 */
	public void setResponseMessage(String responseMessage) {
		if (responseMessage != null) {
			this.responseMessage = TruncationUtils.truncate(responseMessage, 4000,
					"MemorySpiderURL mResponseMessage");
		} else {
			this.responseMessage = "";
		}
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = TruncationUtils.truncate(rootUrl, 4000, "MemorySpiderURL mRootUrl");
	}

	/**
	 * Null is ignored and keeps the previous type, unlike setResponseMessage, which turns null
	 * into an empty string.
	 */
	public void setContentType(String contentType) {
		if (contentType != null) {
			this.contentType = TruncationUtils.truncate(contentType, 4000, "MemorySpiderURL mContentType");
		}
	}

	/**
	 * Up to two tags are kept. Each kept tag also becomes a meta refresh redirect entry through
	 * addRedirectMetaRefresh, which replaces any redirect already recorded. A third tag adds
	 * neither.
	 */
	public void addMetaRefresh(MetaRefreshTag metaRefreshTag) {
		if (metaRefresh == null) {
			metaRefresh = new ArrayList<>();
		}

		if (metaRefresh.size() < 2) {
			metaRefresh.add(metaRefreshTag);
			addRedirectMetaRefresh(metaRefreshTag.getFullUrl());
		} else {
			log.debug(() -> limitMessage("Meta Refresh", 2, metaRefreshTag));
		}
	}

	/**
	 * Stored compressed; getContent, getRenderedContent and getRenderedOrContent decompress on
	 * every call.
	 */
	public void setContent(String content) {
		this.content = SfStringUtils.compress(content);
	}

	public void setRenderedContent(String renderedContent) {
		this.renderedContent = SfStringUtils.compress(renderedContent);
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public void setTextToHtmlRatio(float textToHtmlRatio) {
		this.textToHtmlRatio = textToHtmlRatio;
	}

	public void setCrawlCount(int crawlCount) {
		this.crawlCount = crawlCount;
	}

	public void setRedirectCount(int redirectCount) {
		this.redirectCount = redirectCount;
	}

	/**
	 * A repeated index overwrites the earlier count rather than adding to it.
	 */
	public void addCustomMatch(int index, int count) {
		if (customMatches == null) {
			customMatches = new HashMap<>();
		}

		customMatches.put(index, count);
	}

	/**
	 * Uses the encodedUrl field directly; it holds the same value getEncodedUrl returns.
	 */
	public void addRelNextLink(String link) {
		outboundLinkEntries.add(new RelNextLink(encodedUrl, link));
	}

	public void addRelPrevLink(String link) {
		outboundLinkEntries.add(new RelPrevLink(encodedUrl, link));
	}

	public void addAmpHtmlLink(String link) {
		outboundLinkEntries.add(new AmpHtmlLink(encodedUrl, link));
	}

	// The same records under the names the page readers and the renderer use.

	public void addAmphtml(String link) {
		addAmpHtmlLink(link);
	}

	public void addNext(String link) {
		addRelNextLink(link);
	}

	public void addPrev(String link) {
		addRelPrevLink(link);
	}

	/**
	 * Despite the set prefix, these two append another rel next or prev entry rather than
	 * replacing an earlier one.
	 */
	public void setRelNext(String link) {
		addRelNextLink(link);
	}

	public void setRelPrev(String link) {
		addRelPrevLink(link);
	}

	public void addStylesheet(String link) {
		addCssLink(link);
	}

	public void addCssResource(String link) {
		addCssLink(link);
	}

	public void addFlashResource(String link) {
		addSwfLink(link);
	}

	/**
	 * Embedded movies, from object params and embed tags.
	 */
	public void addMedia(String link) {
		addSwfLink(link);
	}

	/**
	 * Script sources.
	 */
	public void addOutboundLink(String link) {
		addJsLink(link);
	}

	public void addImageLink(String link, String alt) {
		addImage(link, alt);
	}

	/**
	 * A resource loaded while rendering that is none of the typed kinds, kept as a hyperlink.
	 */
	public void addInternalResource(String link, String anchor) {
		addInternalLink(link, anchor);
	}

	public void addExternalResource(String link, String anchor) {
		addExternalLink(link, anchor);
	}

	/**
	 * An entry listed in a sitemap.
	 */
	public void addLink(String link) {
		addSitemapXmlLink(link);
	}

	public void addMetaTag(MetaTag metaTag) {
		addMeta(metaTag);
	}

	public void addMetaRefreshTag(MetaRefreshTag metaRefreshTag) {
		addMetaRefresh(metaRefreshTag);
	}

	public void addHreflangLink(HtmlHreflangLink hreflang) {
		addHtmlHreflang(hreflang);
	}

	/**
	 * Accepts any LinkDetails and stores it without checking its kind.
	 */
	public void addHreflang(LinkDetails hreflang) {
		outboundLinkEntries.add(hreflang);
	}

	public List<LinkDetails> getHreflangs() {
		return getHreflangLinks();
	}

	/**
	 * All three names record an HTTP redirect through addHttpRedirect.
	 */
	public void setHttpRedirect(String target) {
		addHttpRedirect(target);
	}

	public void setRedirectTarget(String target) {
		addHttpRedirect(target);
	}

	public void setRedirectUrl(String target) {
		addHttpRedirect(target);
	}

	public void setHstsRedirect(String target) {
		addHstsRedirect(target);
	}

	public void setJavaScriptRedirect(String target) {
		addJavaScriptRedirect(target);
	}

	/**
	 * The URL the renderer ended up on without an HTTP redirect, so a script navigated there.
	 */
	public void setFallbackUrl(String target) {
		addJavaScriptRedirect(target);
	}

	public void setMetaRefreshRedirect(String target) {
		addRedirectMetaRefresh(target);
	}

	public void setStatus(String status) {
		setResponseMessage(status);
	}

	public String getResponseMsg() {
		return getResponseMessage();
	}

	public void setResponseMsg(String responseMessage) {
		setResponseMessage(responseMessage);
	}

	public String getOriginalContent() {
		return getContent();
	}

	public void setOriginalContent(String content) {
		setContent(content);
	}

	public String getRawContent() {
		return getContent();
	}

	/**
	 * The HTML parsed for links and elements: the rendered HTML when the page was rendered.
	 */
	public String getSource() {
		return getRenderedOrContent();
	}

	public String getSourceUrl() {
		return getUrl();
	}

	public String getHttpHeaderCanonical() {
		return getHttpCanonical();
	}

	/**
	 * An empty value, as stored for pages without one, adds nothing.
	 */
	public void setHttpHeaderCanonical(String canonical) {
		if (canonical != null && !canonical.isEmpty()) {
			addCanonicalHttp(canonical);
		}
	}

	/**
	 * Unlike setDepth, neither of these setters asserts a non-negative depth.
	 */
	public void setCrawlDepth(int depth) {
		level = depth;
	}

	public void setLevel(int depth) {
		level = depth;
	}

	/**
	 * Reports the escaped-fragment crawl flag under another name.
	 */
	public boolean isAjaxUrl() {
		return crawlInEscapedFragmentForm;
	}

	public boolean isAmpHtml() {
		return isAmpHtml;
	}

	/**
	 * A page not fetched yet has no content type and counts as HTML, so the crawler can hand it to
	 * the renderer, which reads the type from the response.
	 */
	public boolean isHtml() {
		return contentType == null || contentType.isEmpty() || isHtmlPage();
	}

	public boolean isLoadedAsAResource() {
		return loadedAsAResource;
	}

	public void setCrawlInEscapedFragmentForm(boolean crawlInEscapedFragmentForm) {
		this.crawlInEscapedFragmentForm = crawlInEscapedFragmentForm;
	}

	public void setMatchedRobotsTxtLine(String matchedRobotsTxtLine) {
		this.matchedRobotsTxtLine = TruncationUtils.truncate(matchedRobotsTxtLine, 4000,
				"MemorySpiderURL mMatchedRobotsTxtLine");
	}

	/**
	 * Null clears the map, while an empty map is ignored and keeps the current one. For example,
	 * passing {} after {1=[a]} leaves {1=[a]} in place.
	 */
	public void setCustomExtraction(Map<Integer, List<String>> customExtraction) {
		if (customExtraction == null || !customExtraction.isEmpty()) {
			this.customExtraction = customExtraction;
		}
	}

	public void setBlockedByRobotsTxt(boolean blockedByRobotsTxt) {
		this.blockedByRobotsTxt = blockedByRobotsTxt;
	}

	public void addHtmlHreflang(HtmlHreflangLink hreflang) {
		outboundLinkEntries.add(hreflang);
	}

	public void addHttpHreflang(HttpHreflangLink hreflang) {
		outboundLinkEntries.add(hreflang);
	}

	public void addSitemapHreflang(SitemapHreflangLink hreflang) {
		outboundLinkEntries.add(hreflang);
	}

	/**
	 * Copies the list, so later changes to the caller's list do not reach this object, and cuts
	 * each entry to 4000 characters. Null resets the field to null.
	 */
	public void setLoadedResources(List<String> loadedResources) {
		this.loadedResources = loadedResources == null ? null : new ArrayList<>();

		if (loadedResources != null) {
			loadedResources.forEach(resource -> this.loadedResources
					.add(TruncationUtils.truncate(resource, 4000, "MemorySpiderURL mLoadedResources")));
		}
	}

	public void setAmpHtml(boolean isAmpHtml) {
		this.isAmpHtml = isAmpHtml;
	}

	public void setAmpHtmlValidationData(AmpHtmlValidationData ampHtmlValidationData) {
		this.ampHtmlValidationData = ampHtmlValidationData;
	}

	/**
	 * Recomputes the four counts from the current AHREF entries and replaces outboundLinkCounts.
	 * It must run after the links are added; links added later are not counted until it runs
	 * again.
	 */
	public void updateLinkCounts() {
		int internalAhrefCount = getInternalAhrefs().size();
		int externalAhrefCount = getExternalAhrefs().size();
		// Counts links whose source plus destination is distinct; e.g. three links to "/a", "/a"
		// and "/b" give 2.
		int uniqueInternalAnchorsCount = getInternalAhrefs().stream()
				.filter(StreamUtils.distinctByKey(c -> c.getSource() + c.getDestination())).mapToInt(e -> 1).sum();
		int uniqueExternalAnchorsCount = getExternalAhrefs().stream()
				.filter(StreamUtils.distinctByKey(c -> c.getSource() + c.getDestination())).mapToInt(e -> 1).sum();
		outboundLinkCounts = new OutboundLinkCounts(internalAhrefCount, externalAhrefCount, uniqueInternalAnchorsCount,
				uniqueExternalAnchorsCount);
	}

	@Override
	public void setDepth(int depth) {
		// The assert only runs with assertions enabled; otherwise a negative depth is stored as
		// is.
		assert 0 <= depth : "Crawl depth can't be negative";
		level = depth;
	}

	/**
	 * Assigning getTitles() back to the field matters: for a null list it returns a fresh one,
	 * which would otherwise be lost after the add. Unlike addTitle, there is no two-title cap
	 * here.
	 */
	@Override
	public void setTitle(String title) {
		// Writes into the first title slot, replacing it or adding it when there is none.
		titles = getTitles();
		String truncatedTitle = TruncationUtils.truncate(title, 4000, "MemorySpiderURL mTitles");

		if (!titles.isEmpty()) {
			titles.set(0, truncatedTitle);
		} else {
			titles.add(truncatedTitle);
		}
	}

	/**
	 * With a description tag present, edits the content of the first one in place. This changes
	 * the tag held in meta, because the filtered list holds the same objects. With none, it adds a
	 * new tag, subject to addMeta's cap of 20.
	 */
	@Override
	public void setDescription(String description) {
		List<MetaTag> descriptionMeta = getDescriptionMetaTags();
		if (!getDescriptionMetaTags().isEmpty()) {
			descriptionMeta.get(0).setContent(description);
		} else {
			addMeta(new MetaTag("description", description));
		}
	}

	@Override
	protected MemorySpiderUrl getData() {
		return this;
	}

	@Override
	public OutboundLinkCounts getOutboundLinkCounts() {
		return outboundLinkCounts;
	}

	/**
	 * Returns raw destinations, whereas the two HTTP canonical getters below return display
	 * destinations.
	 */
	@Override
	public List<String> getCanonicalHtmlAnchors() {
		return outboundLinkEntries.getCanonicalHtml().stream().map(AbstractLink::getDestination)
				.collect(Collectors.toList());
	}

	@Override
	public List<String> getCanonicalHttpRels() {
		return outboundLinkEntries.getCanonicalHttp().stream().map(AbstractLink::getDisplayDestination)
				.collect(Collectors.toList());
	}

	@Override
	public String getFirstCanonicalHttpRel() {
		return outboundLinkEntries.getCanonicalHttp().stream().findFirst().map(AbstractLink::getDisplayDestination).orElse("");
	}

	@Override
	public boolean isInternal() {
		return internal;
	}

	@Override
	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public List<HyperLink2> getInternalAhrefs() {
		return outboundLinkEntries.getByTypeAndScope(LinkType.AHREF, LinkScope.INTERNAL);
	}

	@Override
	public List<HyperLink2> getExternalAhrefs() {
		return outboundLinkEntries.getByTypeAndScope(LinkType.AHREF, LinkScope.EXTERNAL);
	}

	/**
	 * While no tag has been added, this returns a new empty list each time, so adding to it stores
	 * nothing. getH1s, getH2s, getTitles, getMetaRefreshes and getXRobotsTags behave the same way.
	 */
	public List<MetaTag> getMetaTags() {
		if (meta == null) {
			return new ArrayList<>();
		}

		return meta;
	}

	@Override
	public List<MetaTag> getDescriptionMetaTags() {
		return getMetaTagsNamed("description");
	}

	/**
	 * Content of the first description tag, or an empty string when there is none.
	 */
	@Override
	public String getDescription() {
		String description = "";
		List<MetaTag> descriptionMeta = getDescriptionMetaTags();
		if (!descriptionMeta.isEmpty()) {
			description = descriptionMeta.get(0).getContent();
		}
		return description;
	}

	/**
	 * Matches robots ignoring case, as getMetaTagsNamed does for the other names.
	 */
	@Override
	public List<MetaTag> getRobotsMetaTags() {
		List<MetaTag> robotsMetaTags = new ArrayList<>();
		for (MetaTag tag : getMetaTags()) {
			if ("robots".equalsIgnoreCase(tag.getName())) {
				robotsMetaTags.add(tag);
			}
		}
		return robotsMetaTags;
	}

	@Override
	public List<MetaTag> getKeywordsMetaTags() {
		return getMetaTagsNamed("keywords");
	}

	@Override
	public String getMd5sum() {
		return md5sum;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	@Override
	public List<ImageLink> getImages() {
		return outboundLinkEntries.getByType(LinkType.IMAGE);
	}

	@Override
	public List<Link> getOutboundLinks() {
		return outboundLinkEntries.getEntries();
	}

	@Override
	public List<CssLink> getCssLinks() {
		return outboundLinkEntries.getByType(LinkType.CSS);
	}

	@Override
	public List<SwfLink> getSwfLinks() {
		return outboundLinkEntries.getByType(LinkType.SWF);
	}

	@Override
	public List<RedirectMetaRefreshLink> getRedirectMetaRefreshLinks() {
		return outboundLinkEntries.getByType(LinkType.REDIRECT_META_REFRESH);
	}

	@Override
	public boolean hasRedirect() {
		return !getRedirects().isEmpty();
	}

	@Override
	public List<Link> getRedirects() {
		return outboundLinkEntries.getRedirects();
	}

	@Override
	public List<JsLink> getJsLinks() {
		return outboundLinkEntries.getByType(LinkType.JS);
	}

	@Override
	public List<Link> getCanonicalLinks() {
		return outboundLinkEntries.getCanonicals();
	}

	@Override
	public List<String> getH1s() {
		if (h1s == null) {
			return new ArrayList<>();
		}

		return h1s;
	}

	@Override
	public List<String> getH2s() {
		if (h2s == null) {
			return new ArrayList<>();
		}

		return h2s;
	}

	@Override
	public List<String> getTitles() {
		if (titles == null) {
			return new ArrayList<>();
		}

		return titles;
	}

	/**
	 * First stored title, or an empty string when there is none.
	 */
	@Override
	public String getTitle() {
		String title = "";
		if (!getTitles().isEmpty()) {
			title = getTitles().get(0);
		}
		return title;
	}

	@Override
	public long getResponseTimeMs() {
		return responseTimeMs;
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public String getResponseMessage() {
		return responseMessage;
	}

	@Override
	public String getDisplayUrl() {
		return displayUrl;
	}

	@Override
	public String getRootUrl() {
		return rootUrl;
	}

	@Override
	public String getEncodedUrl() {
		return encodedUrl;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public List<MetaRefreshTag> getMetaRefreshes() {
		if (metaRefresh == null) {
			return new ArrayList<>();
		}

		return metaRefresh;
	}

	@Override
	public String getFirstRedirectDestination() {
		List<Link> canonical = outboundLinkEntries.getRedirects();
		// Empty string when there is no redirect entry.
		return canonical.isEmpty() ? "" : canonical.get(0).getDestination();
	}

	@Override
	public String getFirstRedirectDisplayDestination() {
		List<Link> canonical = outboundLinkEntries.getRedirects();
		return canonical.isEmpty() ? "" : canonical.get(0).getDisplayDestination();
	}

	/**
	 * Gets the rendered content if available, otherwise content.
	 */
	@Override
	public String getRenderedOrContent() {
		// Falls back to the raw content only while the rendered bytes are zero length, as the
		// constructor leaves them.
		byte[] content = renderedContent.length == 0 ? this.content : renderedContent;
		return SfStringUtils.uncompress(content);
	}

	/**
	 * Gets the (decompressed) content as a string.
	 */
	@Override
	public String getContent() {
		return SfStringUtils.uncompress(content);
	}

	/**
	 * Gets the (decompressed) rendered content as a string.
	 */
	@Override
	public String getRenderedContent() {
		return SfStringUtils.uncompress(renderedContent);
	}

	@Override
	public List<String> getXRobotsTags() {
		if (xRobotsTags == null) {
			return new ArrayList<>();
		}
		return xRobotsTags;
	}

	@Override
	public int getWordCount() {
		return wordCount;
	}

	@Override
	public float getTextToHtmlRatio() {
		return textToHtmlRatio;
	}

	@Override
	public int getCrawlCount() {
		return crawlCount;
	}

	@Override
	public int getRedirectCount() {
		return redirectCount;
	}

	/**
	 * An index never recorded, or no matches at all, gives 0.
	 */
	@Override
	public int getCustomMatch(int index) {
		return customMatches == null ? 0 : customMatches.getOrDefault(index, 0);
	}

	@Override
	public List<RelNextLink> getRelNextLinks() {
		return outboundLinkEntries.getNextLinks();
	}

	@Override
	public List<RelPrevLink> getRelPrevLinks() {
		return outboundLinkEntries.getPrevLinks();
	}

	@Override
	public boolean isCrawlInEscapedFragmentForm() {
		return crawlInEscapedFragmentForm;
	}

	@Override
	public String getMatchedRobotsTxtLine() {
		return matchedRobotsTxtLine;
	}

	/**
	 * True only for a meta tag named fragment whose content is "!", both compared ignoring case.
	 */
	@Override
	public boolean hasFragmentBang() {
		boolean hasBang = false;

		for (MetaTag tag : getMetaTags()) {
			if ("fragment".equalsIgnoreCase(tag.getName()) && "!".equalsIgnoreCase(tag.getContent())) {
				hasBang = true;
				break;
			}
		}

		return hasBang;
	}

	@Override
	public Map<Integer, List<String>> getCustomExtraction() {
		return (customExtraction == null) ? Collections.emptyMap() : customExtraction;
	}

	@Override
	public boolean isSelfLinked() {
		List<Link> links = getCanonicalLinks();
		// With no entries this returns true; otherwise it is true only if some entry's destination
		// equals the encoded URL.
		boolean selfLinked = links.isEmpty();

		for (Link link : links) {
			selfLinked = getEncodedUrl().equals(link.getDestination());

			if (selfLinked) {
				break;
			}
		}

		return selfLinked;
	}

	@Override
	public boolean hasNextButNoPrev() {
		return !getRelNextLinks().isEmpty() && getRelPrevLinks().isEmpty();
	}

	/**
	 * Returns the raw destination of the first HTTP canonical, where getFirstCanonicalHttpRel
	 * returns its display form. Both give an empty string when there is none.
	 */
	@Override
	public String getCanonicalRelative() {
		return outboundLinkEntries.getCanonicalHttp().stream()
				.filter(canonical -> true)
				.findFirst()
				.map(AbstractLink::getDestination)
				.orElse("");
	}

	@Override
	public boolean isBlockedByRobotsTxt() {
		return blockedByRobotsTxt;
	}

	@Override
	public List<LinkDetails> getHreflangHttpLinks() {
		return outboundLinkEntries.getHreflangHttp();
	}

	@Override
	public List<LinkDetails> getHreflangHtmlLinks() {
		return outboundLinkEntries.getHreflangHtml();
	}

	@Override
	public List<LinkDetails> getHreflangLinks() {
		return outboundLinkEntries.getHreflangs();
	}

	@Override
	public List<LinkDetails> getHreflangSitemapLinks() {
		return outboundLinkEntries.getHreflangSitemap();
	}

	/**
	 * Returns a read-only view; callers cannot add to it.
	 */
	@Override
	public List<String> getLoadedResources() {
		return loadedResources == null ? Collections.emptyList() : Collections.unmodifiableList(loadedResources);
	}

	@Override
	public List<SitemapXmlLink> getSitemapXmlLinks() {
		return outboundLinkEntries.getSitemapXml();
	}

	@Override
	public List<AmpHtmlLink> getAmpHtmlLinks() {
		return outboundLinkEntries.getAmpHtml();
	}

	@Override
	public boolean isAmpHtmlFlag() {
		return isAmpHtml;
	}

	@Override
	public Optional<AmpHtmlValidationData> getAmpHtmlValidationData() {
		return Optional.ofNullable(ampHtmlValidationData);
	}

	@Override
	public boolean wasLoadedAsAResource() {
		return loadedAsAResource;
	}

	@Override
	public String getUrl() {
		return encodedUrl;
	}

	/**
	 * Same as transform.
	 */
	@Override
	public void setContext(Normalizer normalizer) {
		transform(normalizer);
	}

	/**
	 * Replaces each string field with the normalizer's result and rebuilds the lists, while meta
	 * tags, meta refresh tags and link entries normalise themselves in place. The compressed page
	 * bodies and the numeric and boolean fields are left as they are.
	 */
	@Override
	public void transform(Normalizer normalizer) {
		encodedUrl = normalizer.normalizeKey(encodedUrl);
		displayUrl = normalizer.normalizeKey(displayUrl);
		rootUrl = normalizer.normalizeKey(rootUrl);
		responseMessage = normalizer.normalizeKey(responseMessage);
		matchedRobotsTxtLine = normalizer.normalizeKey(matchedRobotsTxtLine);
		md5sum = normalizer.normalizeKey(md5sum);
		lastModifiedDate = normalizer.normalizeKey(lastModifiedDate);
		contentType = normalizer.normalizeKey(contentType);
		titles = normalizer.normalizeList(titles, ArrayList::new);
		h1s = normalizer.normalizeList(h1s, ArrayList::new);
		h2s = normalizer.normalizeList(h2s, ArrayList::new);
		// getMetaTags gives a throwaway empty list while meta is null, so this step does nothing
		// then.
		getMetaTags().forEach(metaTag -> metaTag.transform(normalizer));
		getMetaRefreshes().forEach(metaTag -> metaTag.transform(normalizer));
		xRobotsTags = normalizer.normalizeList(xRobotsTags, ArrayList::new);
		outboundLinkEntries.getEntries().forEach(link -> link.setContext(normalizer));
		// Goes through setCustomExtraction, so its rule applies: a null result clears the map and
		// an empty one leaves the current map in place.
		setCustomExtraction(normalizer.normalizeMap(customExtraction,
				Function.identity(),
				list -> normalizer.normalizeList(list, ArrayList::new),
				HashMap::new));
		loadedResources = normalizer.normalizeList(loadedResources, ArrayList::new);
	}

	/**
	 * Decompresses both page bodies, so the text can be as large as the stored pages.
	 */
	@Override
	public String toString() {
		return "MemorySpiderURL [mEncodedUrl=" + encodedUrl + ", mDisplayUrl=" + displayUrl + ", mRootUrl=" + rootUrl
				+ ", mInternal=" + internal + ", mResponseCode=" + responseCode + ", mResponseMessage="
				+ responseMessage + ", mResponseTimeMs=" + responseTimeMs + ", mCrawlInEscapedFragmentForm="
				+ crawlInEscapedFragmentForm + ", mBlockedByRobotsTxt=" + blockedByRobotsTxt
				+ ", mMatchedRobotsTxtLine=" + matchedRobotsTxtLine + ", mMd5sum=" + md5sum + ", mPageSize=" + pageSize
				+ ", mLastModifiedDate=" + lastModifiedDate + ", mLevel=" + level + ", mContentType=" + contentType
				+ ", mContent=" + SfStringUtils.uncompress(content) + ", mRenderedContent="
				+ SfStringUtils.uncompress(renderedContent) + ", mWordCount=" + wordCount + ", mCrawlCount="
				+ crawlCount + ", mRedirectCount=" + redirectCount + ", mTextToHTMLRatio=" + textToHtmlRatio
				+ ", mTitles=" + titles + ", mH1s=" + h1s + ", mH2s=" + h2s + ", mMeta=" + meta + ", mMetaRefresh="
				+ metaRefresh + ", mXRobotsTags=" + xRobotsTags + ", mOutboundLinkEntries=" + outboundLinkEntries
				+ ", mOutboundLinkCounts=" + outboundLinkCounts + ", mCustomMatches=" + customMatches
				+ ", mCustomExtraction=" + customExtraction + ", mLoadedResources=" + loadedResources
				+ ", mLoadedAsAResouce=" + loadedAsAResource + ", mLoadStatus=" + loadStatus + ", mIsAmpHtml="
				+ isAmpHtml + ", mAmpHtmlValidationData=" + ampHtmlValidationData + "]";
	}

	/**
	 * Fields are package-private so MemorySpiderUrlSerialiser can read them directly. Adding one
	 * means updating serialise and the reading side in the same order.
	 */
	String encodedUrl;
	String displayUrl;
	String rootUrl;
	boolean internal;
	int responseCode;
	String responseMessage;
	long responseTimeMs;
	boolean crawlInEscapedFragmentForm;
	boolean blockedByRobotsTxt;
	String matchedRobotsTxtLine;
	String md5sum;
	int pageSize;
	String lastModifiedDate;
	int level;
	String contentType;
	/**
	 * Compressed bytes from SfStringUtils.compress, not text.
	 */
	byte[] content;
	byte[] renderedContent;
	int wordCount;
	int crawlCount;
	int redirectCount;
	float textToHtmlRatio;
	/**
	 * Null until the first add; the getters hide that by returning an empty list.
	 */
	List<String> titles;
	List<String> h1s;
	List<String> h2s;
	List<MetaTag> meta;
	List<MetaRefreshTag> metaRefresh;
	List<String> xRobotsTags;
	LinkEntries outboundLinkEntries;
	OutboundLinkCounts outboundLinkCounts;
	/**
	 * Maps a custom match index to its count; null until the first addCustomMatch.
	 */
	Map<Integer, Integer> customMatches;
	Map<Integer, List<String>> customExtraction;
	List<String> loadedResources;
	boolean loadedAsAResource;
	boolean isAmpHtml;
	AmpHtmlValidationData ampHtmlValidationData;

	/**
	 * Not written by MemorySpiderUrlSerialiser, so it is not carried through writeTo.
	 */
	private LoadStatus loadStatus;

	/**
	 * Depth and redirect count both start at 0.
	 */
	public MemorySpiderUrl(String encodedUrl) {
		this(encodedUrl, 0, 0);
	}

	/**
	 * Starts text fields as empty strings and optional lists and maps as null, which the adders
	 * and getters then handle.
	 */
	public MemorySpiderUrl(String encodedUrl, int depth, int redirectCount) {
		this.encodedUrl = TruncationUtils.truncate(encodedUrl, 2000, "MemorySpiderURL mEncodedUrl");
		responseMessage = "";
		responseCode = 0;
		// -1 sits below any measured time, so a value never set stays distinguishable from 0 ms.
		responseTimeMs = -1L;
		md5sum = "";
		pageSize = 0;
		lastModifiedDate = "";
		level = depth;
		internal = false;
		contentType = "";
		content = new byte[0];
		renderedContent = new byte[0];
		wordCount = 0;
		crawlCount = 0;
		this.redirectCount = redirectCount;
		crawlInEscapedFragmentForm = false;
		blockedByRobotsTxt = false;
		matchedRobotsTxtLine = "";
		// Built from the untruncated parameter, then cut to 2000 characters itself.
		displayUrl = DisplayURL.makeDisplayUrl(encodedUrl);
		displayUrl = TruncationUtils.truncate(displayUrl, 2000, "MemorySpiderURL mDisplayUrl");
		rootUrl = "";
		textToHtmlRatio = 0.0f;
		outboundLinkEntries = new LinkEntries();
		titles = null;
		h1s = null;
		h2s = null;
		meta = null;
		metaRefresh = null;
		xRobotsTags = null;
		outboundLinkCounts = new OutboundLinkCounts();
		customMatches = null;
		customExtraction = null;
		loadedResources = null;
		loadedAsAResource = false;
		loadStatus = new LoadStatus();
		isAmpHtml = false;
		ampHtmlValidationData = null;
	}

	LoadStatus getLoadStatus() {
		return loadStatus;
	}

	/**
	 * Replaces the whole link collection; the link counts are not recomputed until
	 * updateLinkCounts runs.
	 */
	void setOutboundLinkEntries(LinkEntries outboundLinkEntries) {
		this.outboundLinkEntries = outboundLinkEntries;
	}

	/**
	 * Every hyperlink gets this page's encoded URL as source. The scope is what later splits them
	 * between getInternalAhrefs and getExternalAhrefs.
	 */
	private void addLink(String target, String anchor, String alt, boolean follow, LinkScope scope) {
		var link = new HyperLink2(getEncodedUrl(), target, anchor);
		link.setFollow(follow);
		link.setAltText(alt);
		link.setScope(scope);
		outboundLinkEntries.add(link);
	}

	/**
	 * Matches names ignoring case and collects into a new list; the tags in it are the same
	 * objects held in meta.
	 */
	private List<MetaTag> getMetaTagsNamed(String name) {
		return getMetaTags().stream().filter(meta -> meta.getName().equalsIgnoreCase(name))
				.collect(Collectors.toList());
	}

	private boolean isMetaTagAllowed(MetaTag metaTag) {
		return metaNames.contains(metaTag.getName().toLowerCase());
	}

	/**
	 * For example, limitMessage("H1", 2, "Intro") gives "H1 tag limit of 2 exceeded, ignoring
	 * Intro".
	 */
	private String limitMessage(String type, int max, Object tag) {
		return type + " tag limit of " + max + " exceeded, ignoring " + tag;
	}
}
