package seo.spider.reports;

import java.util.Collections;
import java.util.List;

import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Bulk export of the links of every url in one filter of one tab: the links into each url when
 * enabled, the links out of it otherwise.
 */
public abstract class ReportEntry implements ReportGenerator {

	/** The tab, e.g. "Images". */
	private final String title;

	/** The tab's filter, e.g. "All". */
	private final String description;

	protected ReportEntry(String title, String description) {
		this.title = title;
		this.description = description;
	}

	/**
	 * True for inlinks, false for outlinks.
	 */
	public abstract boolean isEnabled();

	@Override
	public List<SpiderURLList> collectCanonicalLists(ResultsManager results, WasCancelledChecker checker) {
		// Exactly one list, the filter of the tab given; the checker is not consulted.
		return Collections.singletonList(results.getUrlList(title, description));
	}

	@Override
	public boolean acceptsUrl(String url) {
		// Every destination is written; there is no filter on urls.
		return true;
	}

	@Override
	public boolean showTypeColumn() {
		// Selects the url's hyperlinks: out of it, or into it from the stored inlinks when enabled.
		return true;
	}

	@Override
	public boolean showDestinationColumn() {
		// Selects the url's inlinks.
		return isEnabled();
	}

	/*
	 * Images, stylesheets and scripts that load the url, for inlinks.
	 */
	@Override
	public boolean showSourceColumn() {
		return isEnabled();
	}

	@Override
	public boolean showIndexabilityColumn() {
		// The indexability column only appears for inlinks.
		return isEnabled();
	}

	@Override
	public boolean showInlinkDetails() {
		return isEnabled();
	}

	@Override
	public boolean showAnchorDetails() {
		return false;
	}

	@Override
	public boolean showAltDetails() {
		return false;
	}

	@Override
	public boolean showSizeColumns() {
		// The size, redirect, canonical, status code, duplicate, unlinked and hreflang flags are
		// off for every entry.
		return false;
	}

	@Override
	public boolean showRedirects() {
		return false;
	}

	@Override
	public boolean showCanonicals() {
		return false;
	}

	@Override
	public boolean showStatusCode() {
		return false;
	}

	@Override
	public boolean showDuplicates() {
		return false;
	}

	@Override
	public boolean showUnlinked() {
		return false;
	}

	@Override
	public boolean showHreflang() {
		return false;
	}

	@Override
	public boolean showAltText() {
		// Alt text, anchor and follow are shown whether the entry is enabled or not.
		return true;
	}

	@Override
	public boolean showAnchor() {
		return true;
	}

	@Override
	public boolean showFollow() {
		return true;
	}

	@Override
	public boolean showIndexability() {
		return false;
	}

	@Override
	public boolean showHiddenLinks() {
		// A bulk export lists every link, nofollow ones included.
		return true;
	}

	@Override
	public boolean isSourceBased() {
		// Inlinks come from the stored link entries and outlinks from the url's own link lists.
		return isEnabled();
	}
}
