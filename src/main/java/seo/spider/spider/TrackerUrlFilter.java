/*
 * Checks a URL against four fixed analytics script URLs, ignoring case, and logs a debug line on a
 * match.
 */
package seo.spider.spider;

import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Filter used to exclude Google Analytics tracker script URLs.
 *
 */
public class TrackerUrlFilter {
	
	private static final Logger logger = LogManager.getLogger(TrackerUrlFilter.class);
	
	private TrackerUrlFilter() { }

	private static final List<String> trackerUrls = Arrays.asList(
			"http://www.google-analytics.com/analytics.js",
			"https://www.google-analytics.com/analytics.js",
			"http://www.google-analytics.com/ga.js",
			"https://www.google-analytics.com/ga.js");

	
	public static boolean shouldIgnoreTracker(String url) {
		boolean ignore = trackerUrls.stream().anyMatch(tracker -> url.equalsIgnoreCase(tracker)); 
		if (ignore) {
			logger.debug(() -> "shouldIgnore tracker url " + url + " " + ignore);
		}
		return ignore;
	}


}
