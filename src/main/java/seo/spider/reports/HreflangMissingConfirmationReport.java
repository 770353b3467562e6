/*
 * Writes a grid report that lists, for each page in the hreflang overview's missing-confirmation
 * tab, every URL that does not confirm the link back. For each page, writeRows reports progress
 * and cross-references the page against the crawl data to get the missing URLs. It then writes one
 * row per missing URL, pairing it with the page URL and the page's hreflang target. Cancellation
 * is checked after the headings, after each row and after each page.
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

public class HreflangMissingConfirmationReport extends GridReportTask {
	private final ReportParams context;

	public HreflangMissingConfirmationReport(ReportParams context) {
		super("hreflang missing confirmation links report", context.getFile(), context.getProgressListener());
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
		writer.writeColumnHeadings(Arrays.asList("URL Missing Confirmation Link", "URL Not Confirming Link", "Expected Link"));
	}

	/**
	 * Returns the cross-reference's missing URLs, and a new cross-reference against all crawl data
	 * is computed on each call.
	 */
	private List<String> getConfirmationLinks(final AbstractSpiderUrl page) {
		return HrefLangCrossReference.crossReference(page, this.context.getResults().getCrawlData()).getMissingUrls();
	}

	@SneakyThrows
	private void writeMissingLinkRows(final GridFileWriter writer, final String url, final List<String> confirmationLinks, final String expectedLink) {
		// Each row is page URL, non-confirming URL and expected link, matching the headings, and
		// an empty list writes nothing for the page.
		for (final String link : confirmationLinks) {
			writer.writeValueLine(Arrays.asList(url, link, expectedLink));
			this.checkCancelled(writer);
		}
	}

	private void writeRows(final GridFileWriter writer) {
		final SpiderURLList missingConfirmationURLList = this.context.getResults().getUrlList(HreflangOverview.OVERVIEW_NAME, HreflangOverview.MISSING_CONFIRMATION_TAB);
		for (int i = 0; i < missingConfirmationURLList.size(); i++) {
			// Progress counts from 1, so the first of 5 pages reports 1 of 5.
			final SpiderTaskUpdate taskUpdate = new SpiderTaskUpdate(this.progressName, i + 1, missingConfirmationURLList.size());
			this.context.getProgressListener().onProgress(taskUpdate);
			final AbstractSpiderUrl page = missingConfirmationURLList.get(i);
			final List<String> confirmationLinks = this.getConfirmationLinks(page);
			final String expectedLink = HrefLangCrossReference.getHreflangTarget(page);
			this.writeMissingLinkRows(writer, page.getUrl(), confirmationLinks, expectedLink);
			this.checkCancelled(writer);
		}
	}
}
