package seo.spider.reports;

/**
 * Selects the urls of a SERP summary export: one filter of the page titles or meta description
 * tab, or by default every internal HTML page.
 */
public class SerpDataFilter {

	/**
	 * Every internal HTML page. The name doubles as the label shown to the user.
	 */
	public static final SerpDataFilter DEFAULT = new SerpDataFilter("Internal", "HTML", "Internal - HTML");

	/** The tab the urls come from. */
	private final String group;

	/** The tab's filter. */
	private final String filterKey;

	/** Shown to the user, e.g. "Page Titles - Missing". */
	private final String name;

	public SerpDataFilter(String group, String filterKey, String name) {
		this.group = group;
		this.filterKey = filterKey;
		this.name = name;
	}

	public String getGroup() {
		return group;
	}

	public String getFilterKey() {
		return filterKey;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// The name, so the filter shows as its label wherever it is rendered through toString.
		return name;
	}
}
