/*
 * Writes a grid report of non-canonical confirmation links for each page on the hreflang
 * overview's canonical tab. For each page, writeRows reports progress and cross-references the
 * page against the crawl data to obtain its non-canonical URLs. It reads the page's hreflang
 * target as the canonical value and writes one row per non-canonical URL. checkCancelled runs
 * after the headings, after each row and after each page.
 */
package seo.spider.reports;

import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.HrefLangCrossReference;
import seo.spider.seoelements.HreflangOverview;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class HreflangNonCanonicalConfirmationReport extends GridReportTask {

	private final ReportParams context;

	public HreflangNonCanonicalConfirmationReport(ReportParams context) {
		super("hreflang non canonical confirmation links report", context.getFile(), context.getProgressListener());
		this.context = context;
	}

	@Override
	protected void writeBody(GridFileWriter writer) {
		this.writeHeadings(writer);
		this.checkCancelled(writer);
		this.writeRows(writer);
	}

	@SneakyThrows
	private void writeHeadings(final GridFileWriter writer) {
		writer.writeColumnHeadings(Arrays.asList("URL", "Non Canonical Confirmation Link URL", "Canonical"));
	}

	/**
	 * Computes a fresh cross-reference against all crawl data on every call.
	 */
	private List<String> getNonCanonicalLinks(final AbstractSpiderUrl page) {
		return HrefLangCrossReference.crossReference(page, this.context.getResults().getCrawlData()).getNonCanonicalUrls();
	}

	@SneakyThrows
	private void writeNonCanonicalRows(final GridFileWriter writer, final String url, final String canonicalLink, final List<String> nonCanonicalLinks) {
		for (final String link : nonCanonicalLinks) {
			writer.writeValueLine(Arrays.asList(url, link, canonicalLink));
			this.checkCancelled(writer);
		}
	}

	private void writeRows(final GridFileWriter writer) {
		final SpiderURLList canonicalTabURLList = this.context.getResults().getUrlList(HreflangOverview.OVERVIEW_NAME, HreflangOverview.CANONICAL_TAB);
		for (int i = 0; i < canonicalTabURLList.size(); i++) {
			final SpiderTaskUpdate taskUpdate = new SpiderTaskUpdate(this.progressName, i + 1, canonicalTabURLList.size());
			this.context.getProgressListener().onProgress(taskUpdate);
			final AbstractSpiderUrl page = canonicalTabURLList.get(i);
			final List<String> nonCanonicalLinks = this.getNonCanonicalLinks(page);
			// The page's hreflang target fills the Canonical column for every row of this page.
			final String canonicalLink = HrefLangCrossReference.getHreflangTarget(page);
			this.writeNonCanonicalRows(writer, page.getUrl(), canonicalLink, nonCanonicalLinks);
			this.checkCancelled(writer);
		}
	}
}
