/*
 * Writes a grid report of hreflang links that point at noindex pages, one row per link, for every
 * page in the hreflang overview's noindex tab. For each page, writeRows reports progress and
 * cross-references the page against the crawl data to get its noindex links. writeNoIndexRows then
 * writes the page URL with each link's URL and language. Cancellation is checked after the
 * headings, after each row and after each page.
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
import uk.co.mivotor.seospider.data.LinkDetails;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class HreflangNoIndexConfirmationReport extends GridReportTask {

	private final ReportParams context;

	public HreflangNoIndexConfirmationReport(ReportParams context) {
		super("hreflang no index confirmation links report", context.getFile(), context.getProgressListener());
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
		writer.writeColumnHeadings(Arrays.asList("URL", "NoIndex URL", "Language"));
	}

	/**
	 * Each call builds a new cross-reference of the page against all crawl data.
	 */
	private List<LinkDetails> getNoIndexLinks(final AbstractSpiderUrl page) {
		return HrefLangCrossReference.crossReference(page, this.context.getResults().getCrawlData()).getNoIndexLinks();
	}

	@SneakyThrows
	private void writeNoIndexRows(final GridFileWriter writer, final String url, final List<LinkDetails> noIndexLinks) {
		for (final LinkDetails link : noIndexLinks) {
			// The values follow the URL, NoIndex URL and Language heading order, and an empty list
			// writes no rows.
			writer.writeValueLine(Arrays.asList(url, link.getUrl(), link.getLanguage()));
			this.checkCancelled(writer);
		}
	}

	private void writeRows(final GridFileWriter writer) {
		final SpiderURLList noIndexLinksURLList = this.context.getResults().getUrlList(HreflangOverview.OVERVIEW_NAME, HreflangOverview.NO_INDEX_TAB);
		for (int i = 0; i < noIndexLinksURLList.size(); i++) {
			// Progress is reported before the page is processed and counts from 1.
			final SpiderTaskUpdate taskUpdate = new SpiderTaskUpdate(this.progressName, i + 1, noIndexLinksURLList.size());
			this.context.getProgressListener().onProgress(taskUpdate);
			final AbstractSpiderUrl page = noIndexLinksURLList.get(i);
			final List<LinkDetails> noIndexLinks = this.getNoIndexLinks(page);
			this.writeNoIndexRows(writer, page.getUrl(), noIndexLinks);
			this.checkCancelled(writer);
		}
	}
}
