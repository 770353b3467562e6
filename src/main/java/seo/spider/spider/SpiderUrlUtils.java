package seo.spider.spider;

import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Set;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.robots.RobotsAnswer;
import seo.spider.spider.HTMLReader.ExtractableElement;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.utils.urlutil.URLFactory;

public class SpiderUrlUtils {

	/**
	 * Helper to determine HTTP protocol for the url.
	 * @param action the action containing the URL
	 * @result the protocol name or "" if unkown
	 */
	public static String getUrlProtocol(PageData action) {
		// Stays empty when the URL cannot be parsed, so callers must treat "" as an unknown
		// protocol rather than as a failure.
		String protocol = "";
		try {
			protocol = URLFactory.createURL(action.getUrl()).getProtocol();
		} catch (MalformedURLException e ) {
		}
		return protocol;
	}

	public static boolean applyRobotsBlock(RobotsAnswer answer, SpiderCrawlConfig crawlConfig,
			MemorySpiderUrl url) {
		// The internal flag applies only to internal URLs and the external flag only to external
		// ones; the two conditions never overlap.
		boolean internallyBlocked = crawlConfig.isShowInternalBlockedByRobots() && url.isInternal();
		boolean externallyBlocked = crawlConfig.isShowExternalBlockedByRobots() && !url.isInternal();
		boolean blocked = internallyBlocked || externallyBlocked;
		if (blocked) {
			url.setBlockedByRobotsTxt(true);
			url.setResponseMessage("Blocked by robots.txt");
			// Records where the match came from, for example "Line:3 Disallow: /private".
			url.setMatchedRobotsTxtLine("Line:"+ answer.getLineNumber() + " " + answer.getLine());
		}
		return blocked;
	}

	/**
	 * Determine the HTMLReader elements to process depending on the page response and requested features.
	 * @param action The page
	 * @param spiderConfig the config
	 * @return the a list of elements to process
	 */
	public static Set<ExtractableElement> getExtractableElements(PageData action, SpiderConfig spiderConfig) {
		// Stays empty for anything that is not a 2xx HTML resource, so no elements are extracted
		// from errors, redirects or non-HTML responses.
		Set<ExtractableElement> extractableElements = new HashSet<>();
		if (SpiderUrlUtils.isSpecialMode(action)) {
			// Only OTHER and srcset depend on isHtmlResource; hreflang and amphtml are added for
			// any page that passed isSpecialMode.
			if  (action.isHtmlResource()) {
				extractableElements.add(ExtractableElement.OTHER);
				if (spiderConfig.getCrawlConfig().isExtractImgSrcSet()) {
					extractableElements.add(ExtractableElement.IMG_SRC_SET);
				}
			}
			if (spiderConfig.getCrawlConfig().isExtractHreflang()) {
				extractableElements.add(ExtractableElement.HREFLANG);
			}
			if (spiderConfig.getCrawlConfig().isExtractAmpHtmlLinks()) {
				extractableElements.add(ExtractableElement.AMPHTML);
			}
		}
		return extractableElements;
	}

	
	/**
	 * @param action The page.
	 * @return true if the page is a successful XML or gzip response
	 */
	public static boolean isSpecialUrl(PageData action) {
		return isSuccessfulXml(action) || isSuccessfulGzip(action);
	}

	private static boolean isSuccessfulXml(PageData action) {
		// Both isSuccessfulXml and isSuccessfulGzip require a successful response, so a failed
		// sitemap fetch never counts as special.
		return ResponseCodes.isSuccess(action) && SpiderContentTypes.isXml(action);
	}

	private static boolean isSuccessfulGzip(PageData action) {
		return ResponseCodes.isSuccess(action) && SpiderContentTypes.isGz(action);
	}

	
	/**
	 * @param action The page to test.
	 * 
	 * @return true if the response and content type warrant some HTML action 
	 */
	private static boolean isSpecialMode(PageData action) {
		// status class 2 is the 2xx range
		return ResponseCodes.getStatusClass(action.getResponseCode()) == 2 &&
				SpiderContentTypes.isHtmlResource(action);
	}

}
