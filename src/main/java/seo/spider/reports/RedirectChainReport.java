/*
 * Writes a grid with one row per redirect chain, following each chain from URL to URL through HTTP
 * redirects or canonicals until it ends or revisits an address. writeAllChains walks every URL in
 * the results and calls buildRedirectChain for the URLs the mode selects. buildRedirectChain uses
 * RedirectCounts to tally the redirect types along the chain. In spider mode, each chain is
 * written once per inlink source, with the source inserted as the fourth column. In list mode,
 * only crawl-depth-0 URLs are written. Cancellation is checked after each URL and after each
 * source line.
 */
package seo.spider.reports;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import lombok.SneakyThrows;
import seo.spider.results.LinkEntries;
import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.AllUrlsTab;
import seo.spider.seoelements.SeoElementChecks;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.PageIndexability;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Implement report as a line per URL. For list report, that is each initial URL. For spider report, that is each
 * redirecting URL, repeated per linking source, and only for chains with at least one redirection or a loop.
 */
public class RedirectChainReport extends GridReportTask {
	private static final Logger LOGGER = LogManager.getLogger(RedirectChainReport.class.getName());
	/**
	 * Only the headings use this limit: 10 groups of five gives 50 per-hop columns after the 11
	 * fixed ones.
	 */
	private static final int MAX_REDIRECT_VALUES = 10;
	private final ReportParams context;
	private final SpiderMode mode;

	public RedirectChainReport(ReportParams context, SpiderMode mode) {
		super("Redirect Chain Report (" + describeMode(mode) +")", context.getFile(), context.getProgressListener(), "Writing redirect chain report to "
				+ context.getFile().getName() + ", in " + describeMode(mode));
		this.context = context;
		this.mode = mode;
	}

	/**
	 * Used in both the task title and the progress message, for example the localized name
	 * followed by " Mode".
	 */
	public static String describeMode(SpiderMode mode) {
		return mode.getLocalizedName() + " Mode";
	}

	@Override
	protected void writeBody(GridFileWriter output) {
		writeColumnHeadings(output);
		writeAllChains(output);
	}

	@SneakyThrows
	private void writeColumnHeadings(GridFileWriter output) {
		List<String> values = new LinkedList<>();
		values.add("Chain Type");
		values.add("Number of Redirects");
		values.add("Redirect Loop");
		values.add("Temp Redirect In Chain");
		values.add("Address");
		values.add("Final Address");		
		values.add("Indexability");
		values.add("Indexability Status");
		values.add("Final Content");
		values.add("Final Status Code");
		values.add("Final Status");

		for (int i = 1; i <= MAX_REDIRECT_VALUES; ++i) {
			values.add("Content " + i);
			values.add("Status Code " + i);
			values.add("Status " + i);
			values.add("Redirect Type " + i);
			values.add("Redirect URI " + i);
		}
		// Index 3 places Source right after Redirect Loop. writeSourceLine inserts each row's
		// source at the same index, so headings and values stay aligned.
		if (mode == SpiderMode.SPIDER)
			values.add(3, "Source");
		output.writeColumnHeadings(values);
	}

	private AbstractSpiderUrl findByAddress(String address) {
		return context.getResults().getUrlData(address);
	}

	/**
	 * Package-private because RedirectCounts calls it to decide whether a URL counts toward the
	 * chain.
	 */
	boolean hasRedirect(AbstractSpiderUrl url) {
		return hasHttpRedirect(url) || hasCanonicalRedirect(url);
	}

	private boolean hasHttpRedirect(AbstractSpiderUrl url) {
		// True for a redirect response, or when any redirect was recorded for the URL.
		return url.isRedirect() || !url.getRedirects().isEmpty();
	}

	private boolean hasCanonicalRedirect(AbstractSpiderUrl url) {
		// The cast requires every URL passed in here to be a PageData.
		return SeoElementChecks.isCanonicalised((PageData) url) && !url.getCanonicals().isEmpty();
	}

	/**
	 * An HTTP redirect takes precedence over a canonical. The result is null when neither applies
	 * or the target address is not in the results, and a null ends the chain.
	 */
	private AbstractSpiderUrl findNextUrl(AbstractSpiderUrl currentUrl) {
		AbstractSpiderUrl nextUrl = null;
		if (hasHttpRedirect(currentUrl)) {
			nextUrl = findByAddress(currentUrl.getRedirectTarget());
		} else if (hasCanonicalRedirect(currentUrl)) {
			nextUrl = findByAddress(currentUrl.getCanonicals().get(0));
		}
		return nextUrl;
	}

	private String describeUrl(AbstractSpiderUrl url) {
		return url == null ? "null" : url.getAddress();
	}

	/**
	 * Build row of redirect chain data for one URL. This may consist of multiple URLs, as multiple redirects occur.
	 */
	private RedirectChain buildRedirectChain(AbstractSpiderUrl startUrl) {
		// Addresses already visited; revisiting one is how a loop is detected.
		Set<String> values = new HashSet<>();
		values.add(startUrl.getAddress());
		AbstractSpiderUrl currentUrl = startUrl;
		AbstractSpiderUrl nextUrl = findNextUrl(startUrl);
		List<String> redirectValues = new LinkedList<>();
		RedirectCounts redirectCounts = new RedirectCounts(this);
		// The start URL is counted first, so a chain A→B where only A redirects has a total of 1.
		redirectCounts.countRedirect(startUrl);
		LOGGER.debug("Start url: " + startUrl.getAddress() + ", nextUrl: " + describeUrl(nextUrl) + ", redirectCounts: "
				+ redirectCounts);
		boolean isLoop = false;
		boolean hasTemporaryRedirection = ResponseCodes.isTemporaryRedirect(startUrl);
		while (nextUrl != null) {
			currentUrl = nextUrl;
			// Set.add returns false for an address already seen, which marks a loop.
			boolean newValue = values.add(nextUrl.getAddress());
			hasTemporaryRedirection = hasTemporaryRedirection || ResponseCodes.isTemporaryRedirect(nextUrl);
			LOGGER.debug(
					"url: " + nextUrl.getUrl() + ", loopDetected: " + !newValue + ", redirectCounts: " + redirectCounts);
			if (!newValue) {
				isLoop = true;
				// On a loop, a single marker value stands in place of a five-value hop group.
				redirectValues.add("Loop Detected");
				break;
			} else {
				// Example: A (HTTP) → B (canonical) → C (no redirect). A is counted before the
				// loop, then B, while C adds no count. The total is 2 and the dominant type is
				// Mixed, but C still adds its own hop group.
				redirectCounts.countRedirect(nextUrl);
				redirectValues.add(nextUrl.getContentType());
				redirectValues.add(Integer.toString(nextUrl.getStatusCode()));
				redirectValues.add(nextUrl.getStatus());
				redirectValues.add(getRedirectType(nextUrl));
				redirectValues.add(getRedirectUri(nextUrl));
				nextUrl = findNextUrl(nextUrl);
				LOGGER.debug("nextUrl: " + describeUrl(nextUrl));
			}
		}
		LOGGER.debug("Completed for url: " + startUrl.getAddress() + ", redirectCounts: " + redirectCounts);
		List<String> chainValues = new LinkedList<>();
		// This order must match the fixed headings from Chain Type to Final Status, followed by
		// the start URL's hop group and then the later hops.
		chainValues.add(redirectCounts.getDominantType());
		chainValues.add(Integer.toString(redirectCounts.getTotal()));
		chainValues.add(Boolean.toString(isLoop));
		chainValues.add(Boolean.toString(hasTemporaryRedirection));		
		chainValues.add(startUrl.getAddress());
		// currentUrl is the last URL reached. On a loop it is the revisited URL, not a new one.
		chainValues.add(currentUrl.getAddress());
		chainValues.add(PageIndexability.getIndexability(currentUrl, context.getResults().getConfig()));
		chainValues.add(PageIndexability.getIssues(currentUrl, context.getResults().getConfig()));
		chainValues.add(currentUrl.getContentType());
		chainValues.add(Integer.toString(currentUrl.getStatusCode()));
		chainValues.add(currentUrl.getStatus());
		chainValues.add(startUrl.getContentType());
		chainValues.add(Integer.toString(startUrl.getStatusCode()));
		chainValues.add(startUrl.getStatus());
		chainValues.add(getRedirectType(startUrl));
		chainValues.add(getRedirectUri(startUrl));
		chainValues.addAll(redirectValues);
		return new RedirectChain(redirectCounts.getTotal(), chainValues, isLoop);
	}

	final String getRedirectType(AbstractSpiderUrl url) {
		String type = ""; //$NON-NLS-1$
		if (hasHttpRedirect(url)) {
			// Only the first recorded redirect is used. A redirect response with no recorded
			// redirects gives an empty type.
			type = url.getRedirects().isEmpty() ? "" : url.getRedirects().get(0).getType().toString();
		} else if (hasCanonicalRedirect(url)) {
			type = "Canonical";
		}
		return type;
	}

	private String getRedirectUri(AbstractSpiderUrl url) {
		String uri = "";
		if (hasHttpRedirect(url))
			uri = url.getRedirects().isEmpty() ? "" : url.getRedirects().get(0).getUri();
		else if (hasCanonicalRedirect(url))
			uri = url.getCanonicals().get(0);
		return uri;
	}

	/**
	 * For spider report, write one line with the given source inserted into the chain values.
	 */
	@SneakyThrows
	private void writeSourceLine(GridFileWriter output, String source, List<String> redirectValues) {
		// The chain's list is copied so that each source line inserts into its own copy. Without
		// the copy, the sources from earlier lines would pile up in the shared values.
		List<String> values = new LinkedList<>(redirectValues);
		values.add(3, source);
		output.writeValueLine(values);
		// Checked after every line, so a cancel can stop the report partway through one chain's
		// sources.
		checkCancelled(output);
	}

	private void writeLinesForSources(GridFileWriter output, AbstractSpiderUrl url, List<String> redirectValues) {
		LinkEntries pl = context.getResults().getStorageCache().lookup(url.getUrl());
		// One line per inlink, using the link's display source. With no inlinks, a single line
		// with an empty source is written so the chain still appears.
		if (!pl.getEntries().isEmpty())
			for (Link link : pl.getEntries()) {
				writeSourceLine(output, link.getDisplaySource(), redirectValues);
			}
		else
			writeSourceLine(output, "", redirectValues);

	}

	private void writeChainIfNeeded(GridFileWriter output, AbstractSpiderUrl url, RedirectChain chain) {
		if (chain.getRedirectCount() > 0 || chain.getLoopDetected()) {
			writeLinesForSources(output, url, chain.getValues());
		}
	}

	@SneakyThrows
	private void writeChainRow(GridFileWriter output, AbstractSpiderUrl url, RedirectChain chain) {
		// Only the list's initial URLs (crawl depth 0) get a row. Chains are still built for
		// deeper URLs in list mode but are then dropped.
		if (url.getCrawlDepth() == 0)
			output.writeValueLine(chain.getValues());
	}

	private void writeAllChains(GridFileWriter output) {
		SpiderURLList urlList = context.getResults().getUrlList(AllUrlsTab.allUrlsName, AllUrlsTab.allFilter);
		for (int i = 0; i < urlList.size(); ++i) {
			// Progress is 1-based, for example 1 of 200 for the first URL.
			SpiderTaskUpdate update = new SpiderTaskUpdate(progressName, i + 1, urlList.size());
			context.getProgressListener().onProgress(update);

			AbstractSpiderUrl url = urlList.get(i);
			// List mode builds a chain for every URL. Spider mode builds one only for URLs that
			// redirect by HTTP or canonical.
			if (this.mode == SpiderMode.LIST || (this.mode == SpiderMode.SPIDER && hasRedirect(url))) {
				final RedirectChain chain = buildRedirectChain(url);
				LOGGER.debug(() -> "Redirect chain for " + url + " " + chain);
				if (this.mode == SpiderMode.SPIDER)
					writeChainIfNeeded(output, url, chain);
				else
					writeChainRow(output, url, chain);
			}
			// Checked per URL even when nothing was written for it.
			checkCancelled(output);
		}
	}

}
