/*
 * Writes a grid report with one row per inconsistent-language confirmation link, for each page in
 * the hreflang overview's inconsistent-language tab. writeBody writes the headings first.
 * writeRows then walks the tab list, reports progress per page, cross-references each page against
 * the crawl data and passes the resulting links to writeIncorrectLanguageRows. checkCancelled runs
 * after the headings, after every row and after every page, so a cancellation is noticed between
 * writes.
 */
package seo.spider.reports;

import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.HrefLangCrossReference;
import seo.spider.seoelements.HreflangOverview;
import seo.spider.seoelements.InconsistentLangLink;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class HreflangIncorrectLanguageReport extends GridReportTask {

	/**
	 * Supplies the results, output file and progress listener, and is kept for use during
	 * writeBody.
	 */
	private final ReportParams context;

	public HreflangIncorrectLanguageReport(ReportParams context) {
		super("hreflang incorrect language confirmation links report", context.getFile(), context.getProgressListener());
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
		writer.writeColumnHeadings(Arrays.asList("URL With Inconsistent Language Confirmation Link", "URL Target", "URL Confirming With Inconsistent Language", "Expected Language", "Actual Language"));
	}

	/**
	 * Runs a fresh cross-reference of the page against the whole crawl data on every call, so each
	 * page of the tab costs one cross-reference.
	 */
	private List<InconsistentLangLink> getConfirmationLinks(final AbstractSpiderUrl page) {
		return HrefLangCrossReference.crossReference(page, this.context.getResults().getCrawlData()).getInconsistentLanguageLinks();
	}

	@SneakyThrows
	private void writeIncorrectLanguageRows(final GridFileWriter writer, final AbstractSpiderUrl page, final List<InconsistentLangLink> confirmationLinks, final String expectedLanguage) {
		// The assert only fires when assertions are enabled in the JVM.
		assert expectedLanguage != null : "expectedLangauge cannot be null";
		final String target = HrefLangCrossReference.getHreflangTarget(page);
		// A page with no inconsistent links writes no rows, and each row's five values follow the
		// heading order.
		for (final InconsistentLangLink link : confirmationLinks) {
			writer.writeValueLine(Arrays.asList(page.getUrl(), target, link.getHreflang().getUrl(), expectedLanguage, link.getInconsistentLanguage()));
			this.checkCancelled(writer);
		}
	}

	private void writeRows(final GridFileWriter writer) {
		final SpiderURLList missingConfirmationURLList = this.context.getResults().getUrlList(HreflangOverview.OVERVIEW_NAME, HreflangOverview.INCONSISTENT_LANGUAGE_TAB);
		for (int i = 0; i < missingConfirmationURLList.size(); i++) {
			// Progress counts from 1, so the third of ten pages reports 3 of 10.
			final SpiderTaskUpdate taskUpdate = new SpiderTaskUpdate(this.progressName, i + 1, missingConfirmationURLList.size());
			this.context.getProgressListener().onProgress(taskUpdate);
			final AbstractSpiderUrl page = missingConfirmationURLList.get(i);
			final List<InconsistentLangLink> confirmationLinks = this.getConfirmationLinks(page);
			final String expectedLanguage = HrefLangCrossReference.resolveActualUrl(page);
			this.writeIncorrectLanguageRows(writer, page, confirmationLinks, expectedLanguage);
			this.checkCancelled(writer);
		}
	}
}
