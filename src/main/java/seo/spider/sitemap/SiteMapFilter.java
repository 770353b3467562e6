/*
 * Chooses, from a SiteMapConfig, which crawled internal URLs go into a sitemap and which image
 * entries each page contributes. streamMatchingPages filters the internal URL list. streamEntries
 * gathers a page's image tags and links as candidate entries, then filters them with the same
 * image checks that decide whether a page qualifies through its images. A 2xx page is kept if its
 * content type or images qualify and it passes the noindex, canonical and pagination checks. Pages
 * in other status classes, and pages blocked by robots, are added by their own flags without those
 * checks. The returned streams are lazy, so the filtering runs only as a caller consumes them.
 */
package seo.spider.sitemap;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.InboundLinkCounts;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.SeoElementChecks;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.HyperLink2;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.ResponseCodes;

/**
 * Selects {@link AbstractSpiderUrl} objects satisfying the user-selected options.
 */
public class SiteMapFilter {
	private static final Logger LOGGER = LogManager.getLogger(SiteMapFilter.class);

	private SiteMapFilter() {
	}

	/**
	 * @param config Any user-selected sitemap options.
	 * @param resultsManager The resultset to search.
	 */
	public static Stream<AbstractSpiderUrl> streamMatchingPages(final SiteMapConfig config, final ResultsManager resultsManager) {
		// Only the "Internal"/"All" list is searched, so external pages never appear.
		final Stream<AbstractSpiderUrl> urls = resultsManager.getUrlList("Internal", "All").getList().stream()
				.filter(u -> isPageIncluded(u, config, resultsManager));
		return urls;
	}

	/**
	 * Given an {@link AbstractSpiderUrl}, produce a stream of the image entries found on this page.
	 * 
	 * @param url The page from which to extract entries.
	 * @param config Any user-selected sitemap options.
	 * @param resultsManager The resultset to search.
	 */
	public static Stream<SiteMapUrl> streamEntries(final AbstractSpiderUrl url, final SiteMapConfig config,
			final ResultsManager resultsManager) {
		// The candidates include hyperlinks as well as image tags, so a link pointing at an image
		// file can become an entry.
		final List<SiteMapUrl> allEntries = collectEntries(url);
		final Stream<SiteMapUrl> entries = allEntries.stream().filter(e -> isEntryIncluded(e, config, resultsManager));
		return entries;
	}

	private static boolean isPageIncluded(final AbstractSpiderUrl url, final SiteMapConfig config,
			final ResultsManager resultsManager) {

		// A status class of 2 stands for 2xx and so on, and 0 is compared against for a missing
		// response.
		final int responseCode = ResponseCodes.getStatusClass(url);

		boolean isIncluded = config.isInclude2xx() && responseCode == 2;
		if (isIncluded) {
			// Because && binds tighter than ||, any one of the three content clauses is enough.
			// The image clause runs last and only when the cheaper ones fail.
			isIncluded = config.isIncludeHTML() && SpiderContentTypes.isHtmlResource(url)
					|| config.isIncludePdfs() && SpiderContentTypes.isPdf(url)
					|| config.isIncludeImages() && hasIncludedEntry(url, config, resultsManager);
		}

		if (isIncluded && !config.isIncludeNoindexPages()) {
			isIncluded = !SeoElementChecks.isNoindex((PageData) url);
		}

		if (isIncluded && !config.isIncludeCanonicalised()) {
			isIncluded = !SeoElementChecks.isCanonicalised(url);
		}

		if (isIncluded && !config.isIncludePaginated()) {
			// Any pagination link at all excludes the page unless paginated pages are allowed.
			isIncluded = url.getPaginationLinks().isEmpty();
		}

		// These clauses bypass the content and indexing checks. For example, a 301 page with
		// include3xx set is kept even when HTML is off, and a robots-blocked URL is kept whatever
		// its status.
		return isIncluded
				|| (config.isInclude3xx() && responseCode == 3)
				|| (config.isInclude4xx() && responseCode == 4)
				|| (config.isInclude5xx() && responseCode == 5)
				|| (config.isIncludeNoResponse() && responseCode == 0)
				|| (config.isIncludeBlockedByRobots() && url.isBlockedByRobots());
	}

	private static boolean isEntryIncluded(final SiteMapUrl entry, final SiteMapConfig config,
			final ResultsManager resultsManager) {

		// Looks the entry up among the crawl results by its location. A missing result (null)
		// fails isValidImage.
		final AbstractSpiderUrl entryUrl = resultsManager.getUrlData(entry.getLoc());

		// isValidImage runs first, so the later checks only see a non-null crawled image.
		return isValidImage(entryUrl)
				&& isImageAllowed(entry, config, entryUrl)
				&& isIndexableImage(entryUrl, config)
				&& passesRelevanceFilter(entryUrl, config, resultsManager);
	}

	private static boolean hasIncludedEntry(final AbstractSpiderUrl pageUrl,
			final SiteMapConfig config, final ResultsManager resultsManager) {

		boolean hasIncludedEntry = false;
		// Stops at the first entry that passes, so one qualifying image is enough.
		for (final SiteMapUrl entry : collectEntries(pageUrl)) {
			if (isEntryIncluded(entry, config, resultsManager)) {
				hasIncludedEntry = true;
				break;
			}
		}
		return hasIncludedEntry;
	}

	private static List<SiteMapUrl> collectEntries(final AbstractSpiderUrl pageUrl) {

		// Entries keep the order image tags, internal links, then external links, and duplicates
		// are not removed.
		final List<SiteMapUrl> entries = new LinkedList<>();

		for (final ImageLink link : pageUrl.getImageEntries()) {
			entries.add(new SiteMapUrl(link.getUrl(), link.getAltText()));
		}

		for (final HyperLink2 link : pageUrl.getInternalAhrefs()) {
			entries.add(new SiteMapUrl(link.getUrl(), link.getAnchorText()));
		}

		for (final HyperLink2 link : pageUrl.getExternalAhrefs()) {
			entries.add(new SiteMapUrl(link.getUrl(), link.getAnchorText()));
		}

		return entries;
	}

	private static boolean isValidImage(final AbstractSpiderUrl url) {
		final boolean isValidImage = url != null && SpiderContentTypes.isImage(url) && ResponseCodes.isSuccess(url);
		LOGGER.trace(() -> url.getUrl() + " a 200OK image ? " + isValidImage);
		return isValidImage;
	}

	private static boolean isImageAllowed(final SiteMapUrl entry, final SiteMapConfig config,
			final AbstractSpiderUrl url) {
		// Internal images always pass this step. External ones pass only if a CDN pattern matches
		// the entry's location.
		return url.isInternal() || matchesCdnRegex(entry, config);
	}

	private static boolean matchesCdnRegex(final SiteMapUrl entry, final SiteMapConfig config) {
		boolean matchesCDNRegex = false;
		for (final String imageCdnRegex : config.getImageCDNRegexes()) {
			// String.matches needs the whole location to match, so a pattern like "cdn" fails on a
			// full URL while ".*cdn.*" succeeds.
			if (entry.getLoc().matches(imageCdnRegex)) {
				matchesCDNRegex = true;
				break;
			}
		}
		// Copied into an effectively final local so the trace lambda can capture it.
		final boolean matchedValue = matchesCDNRegex;
		LOGGER.trace(() -> entry.getLoc() + " a CDN image ? " + matchedValue);
		return matchesCDNRegex;
	}

	private static boolean isIndexableImage(final AbstractSpiderUrl url, final SiteMapConfig config) {
		return config.isIncludeNoindexImages() || !SeoElementChecks.isNoindex((PageData) url);
	}

	private static boolean passesRelevanceFilter(final AbstractSpiderUrl url, final SiteMapConfig config,
			final ResultsManager resultsManager) {
		// With relevance filtering off, every image passes this step.
		return !config.isIncludeOnlyRelevantImages() || hasEnoughInlinks(url, config, resultsManager);
	}

	private static boolean hasEnoughInlinks(final AbstractSpiderUrl url, final SiteMapConfig config,
			final ResultsManager resultsManager) {
		final InboundLinkCounts inboundCounts = resultsManager.getStorage().countsFor(url.getUrl());
		// Adds inbound image links and hyperlinks and passes when the sum is at most the
		// threshold. With the default of 10, 4 + 6 passes and 5 + 6 fails.
		return inboundCounts.getImageLinkCount() + inboundCounts.getHyperlinkCount() <= config
				.getRelevantImagesInlinks();
	}
}
