/*
 * Tallies the redirecting URLs of one chain by redirect type. RedirectChainReport decides whether
 * a URL redirects and which type label it gets. The results are a total and one summary label for
 * the chain's Chain Type column.
 */
package seo.spider.reports;

import java.util.HashMap;
import java.util.Map;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

class RedirectCounts {
	private final Map<String, Integer> counts;
	private int total;
	final RedirectChainReport report;

	RedirectCounts(RedirectChainReport report) {
		this.report = report;
		this.counts = new HashMap<>();
	}

	// Helper to count the number of each type of redirect, may be mixed
	void countRedirect(AbstractSpiderUrl url) {
		if (report.hasRedirect(url)) {
			// The type can be an empty string when an HTTP redirect has no recorded redirects.
			// That empty string is then tallied as its own type.
			String type = report.getRedirectType(url);
			Integer value = counts.getOrDefault(type, 0);
			counts.put(type, value + 1);
			++total;
		}
	}

	int getTotal() {
		return total;
	}

	/**
	 * No types gives an empty string, one distinct type gives that type, and two or more give
	 * "Mixed", however unequal their counts are.
	 */
	String getDominantType() {
		String dominantType = "";
		if (counts.size() > 1)
			dominantType = "Mixed";
		else if (counts.size() == 1)
			dominantType = counts.keySet().iterator().next();
		return dominantType;
	}

	@Override
	public String toString() {
		return "RedirectCounts [mCounts=" + counts + ", mTotal=" + total + "]";
	}

}
