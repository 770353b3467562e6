/*
 * Holds the result of following one redirect chain: how many URLs were counted as redirecting, the
 * finished row values for the report, and whether the chain looped.
 */
package seo.spider.reports;

import java.util.List;

public class RedirectChain {
	/**
	 * Comes from RedirectCounts.getTotal, so the start URL is included when it redirects.
	 */
	private final int redirectCount;
	private final List<String> values;
	private final boolean loopDetected;

	public RedirectChain(int redirectCount, List<String> values, boolean loopDetected) {
		this.redirectCount = redirectCount;
		// The list is stored as given and not copied.
		this.values = values;
		this.loopDetected = loopDetected;
	}

	public int getRedirectCount() {
		return redirectCount;
	}

	public boolean getLoopDetected() {
		return loopDetected;
	}

	public List<String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return "RedirectChain [mRedirects=" + redirectCount + ", mValues=" + values + ", mIsLoop=" + loopDetected + "]";
	}

}
