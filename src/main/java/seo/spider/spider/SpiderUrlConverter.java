/*
 * Converts a SpiderURL into a MemorySpiderUrl. Scalar fields are copied, each list is replayed
 * through the target's add methods, and meta, refresh and hreflang entries are mapped to their
 * target types. Optional string fields are copied only when non-empty, the redirect goes to the
 * setter for its type, and link counts and the root URL are set last.
 */
package seo.spider.spider;

import java.util.Map;
import java.util.stream.Collectors;

import seo.spider.data.Hreflang;
import seo.spider.data.Meta;
import seo.spider.data.MetaRefresh;
import seo.spider.data.SpiderURL;

import uk.co.mivotor.seospider.data.HtmlHreflangLink;
import uk.co.mivotor.seospider.data.HttpHreflangLink;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.MetaRefreshTag;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.SitemapHreflangLink;

public final class SpiderUrlConverter {
	
	/** 
	 * Convert from new format to the crawl data expected in core.
	 * @param url the new format
	 * @return the crawl data.
	 */
	public static MemorySpiderUrl toCrawlData(SpiderURL url, Map<String, String> lookupTable) {
		// The target is built from the source URL, and every later step mutates it.
		MemorySpiderUrl data = new MemorySpiderUrl(url.getUrl());
		url.getTitles().forEach(data::addTitle);
		data.setInternal(url.isInternal());
		data.setContentType(url.getContentType());
		// The arguments are passed as (url, data) into parameters named (data, url); the first one
		// is the SpiderURL source.
		applyRedirectType(url, data);
		data.setResponseMessage(url.getResponseMessage());
		data.setResponseCode(url.getResponseCode());
		if (!url.getResponseTime().isEmpty()) {
			// The response time arrives as a string. An empty value leaves it unset, "250" becomes
			// 250 ms, and a non-numeric value throws NumberFormatException.
			data.setResponseTimeMs(Long.valueOf(url.getResponseTime()));
		}
		data.setMd5sum(url.getMd5sum());
		data.setPageSize(url.getPageSize());
		url.getOutboundImageLinks().forEach(link -> data.addImageLink(link.getDestination(), link.getAltText()));
		url.getOutboundJsLinks().forEach(link -> data.addJsLink(link.getDestination()));
		url.getH1s().forEach(data::addH1);
		url.getH2s().forEach(data::addH2);
		url.getOutboundCssLinks().forEach(link -> data.addCssLink(link.getDestination()));
		url.getMeta().forEach(meta -> data.addMetaTag(toMetaEntry(meta)));
		url.getMetaRefresh().forEach(refresh -> data.addMetaRefreshTag(toMetaRefreshEntry(refresh)));
		url.getInternalOutboundHyperLinks().forEach(link -> data.addInternalLink(link.getDestination(), link.getLinkText(),link.getAltText(), link.isFollow()));
		url.getExternalOutboundHyperLinks().forEach(link -> data.addExternalLink(link.getDestination(), link.getLinkText(),link.getAltText(), link.isFollow()));
		data.setLastModifiedDate(url.getLastModifiedDate());
		data.setLevel(url.getLevel());
		data.setInternal(url.isInternal());
		url.getCanonicals().forEach(data::addCanonical);
		url.getXRobotsTags().forEach(data::addXRobotsTag);
		// An empty string means no HTTP header canonical, so nothing is added.
		if (!url.getHttpHeaderCanonical().isEmpty()) {
			data.addCanonicalHttp(url.getHttpHeaderCanonical());
		}
		url.getOutboundSwfLinks().forEach(link -> data.addSwfLink(link.getDestination()));
		data.setWordCount(url.getWordCount());
		data.setCrawlCount(url.getCrawlCount());
		url.getCustomMatches().forEach(data::addCustomMatch);
		if (!url.getRelNext().isEmpty()) {
			data.setRelNext(url.getRelNext());
		}
		if (!url.getRelPrev().isEmpty()) {
			data.setRelPrev(url.getRelPrev());
		}
		data.setRedirectCount(url.getRedirectCount());
		data.setCrawlInEscapedFragmentForm(url.isCrawlInEscapedFragmentForm());
		data.setBlockedByRobotsTxt(url.isBlockedByRobotsTxt());
		if (!url.getMatchedRobotsTxtLine().isEmpty()) {
			data.setMatchedRobotsTxtLine(url.getMatchedRobotsTxtLine());
		}
		data.setTextToHtmlRatio(url.getTextToHtmlRatio());
		if (!url.getCustomExtraction().isEmpty()) {
			data.setCustomExtraction(url.getCustomExtraction());
		}
		url.getHreflangHtml().forEach(tag -> data.addHtmlHreflang(toHreflangAlternate(tag)));
		url.getHreflangHttp().forEach(tag -> data.addHttpHreflang(toHreflangDefault(tag)));
		url.getHreflangSiteMap().forEach(tag -> data.addSitemapHreflang(toHreflangEntry(tag)));
		if (!url.getLoadedResources().isEmpty()) {
			// Loaded resources are reduced to their URL strings; an empty list leaves the field
			// unset.
			data.setLoadedResources(url.getLoadedResources().stream().map(SpiderURL::getUrl).collect(Collectors.toList()));
		}
				
		// Runs after every link list has been added, so the counts include them all.
		data.updateLinkCounts();
		// The lookup uses the target's encoded URL; a missing key sets the root URL to null,
		// because Map.get returns null.
		data.setRootUrl(lookupTable.get(data.getEncodedUrl()));
		return data;
	}
	
	/** 
	 * Convert from new format to the hreflang data expected in core.
	 * @param link the hreflang entry
	 * @return the sitemap hreflang link
	 */
	public static SitemapHreflangLink toHreflangEntry(Hreflang link) {
		// The hreflang code, encoded source and encoded destination are copied as is; the HTML and
		// HTTP variants below build their own types the same way.
		return new SitemapHreflangLink(link.getHreflang(), link.getEncodedSource(), link.getEncodedDestination()); 
	}
	
	private static void applyRedirectType(SpiderURL data, MemorySpiderUrl url) {
		// A null redirect type leaves every redirect field unset, and so does any type outside the
		// four cases, which falls to default.
		if (data.getRedirectType() != null) {
			switch(data.getRedirectType()) {
			case HTTP: url.setHttpRedirect(data.getRedirect()); break;
			case HSTS: url.setHstsRedirect(data.getRedirect()); break;
			case JAVA_SCRIPT: url.setJavaScriptRedirect(data.getRedirect()); break;
			case META_REFRESH: url.setMetaRefreshRedirect(data.getRedirect()); break;
			default:
				break;
			}
		}
	}

	private static MetaTag toMetaEntry(Meta meta) {
		return new MetaTag(meta.getName(), meta.getContent());
	}
	
	private static MetaRefreshTag toMetaRefreshEntry(MetaRefresh refresh) {
		return new MetaRefreshTag(refresh.getContent(), refresh.getFullUrl());
	}
	
	private static HtmlHreflangLink toHreflangAlternate(Hreflang link) {
		return new HtmlHreflangLink(link.getHreflang(), link.getEncodedSource(), link.getEncodedDestination());
	}
	
	private static HttpHreflangLink toHreflangDefault(Hreflang link) {
		return new HttpHreflangLink(link.getHreflang(), link.getEncodedSource(), link.getEncodedDestination());
	}
}
