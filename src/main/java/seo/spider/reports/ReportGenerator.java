package seo.spider.reports;

import java.util.List;

import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Decides which urls a link details report covers, which of their link lists it writes and which
 * columns it shows.
 */
public interface ReportGenerator {

	/**
	 * The urls to report on, in the lists they are written in.
	 */
	List<SpiderURLList> collectCanonicalLists(ResultsManager results, WasCancelledChecker checker);

	/**
	 * Whether a link with this destination is written.
	 */
	boolean acceptsUrl(String url);

	/*
	 * Link lists: which lists are written depends on isSourceBased; see LinkDetailsReport.
	 */
	boolean showTypeColumn();

	boolean showDestinationColumn();

	boolean showSourceColumn();

	boolean showIndexabilityColumn();

	boolean showInlinkDetails();

	boolean showAnchorDetails();

	boolean showAltDetails();

	boolean showSizeColumns();

	boolean showRedirects();

	boolean showCanonicals();

	boolean showStatusCode();

	boolean showDuplicates();

	/*
	 * Optional columns.
	 */
	boolean showUnlinked();

	boolean showHreflang();

	/**
	 * Separate from showAltDetails among the link list flags; ReportEntry sets this true and that
	 * false.
	 */
	boolean showAltText();

	/**
	 * Separate from showAnchorDetails among the link list flags.
	 */
	boolean showAnchor();

	boolean showFollow();

	/**
	 * Separate from showIndexabilityColumn among the link list flags.
	 */
	boolean showIndexability();

	/**
	 * Whether nofollow links are kept.
	 */
	boolean showHiddenLinks();

	/**
	 * True to write the url's stored link entries, false to write the link lists of the url itself.
	 */
	boolean isSourceBased();
}
