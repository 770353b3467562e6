/*
 * Accepts report requests and runs them in the background. Each submit method wraps its request in
 * a task and queues it on one executor, then returns at once. Because the executor has a single
 * thread, queued reports run one at a time, in the order they were submitted. Results and progress
 * reach callers only through the listeners inside each request, or through the consumer given for
 * the sitemap check.
 */
package seo.spider.reports;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import seo.spider.results.ResultsManager;
import seo.spider.sitemap.SiteMapConfig;
import seo.spider.sitemap.SiteMapFilter;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Run long report tasks on a single background thread.
 */
public class ReportManager {
	private ExecutorService executor;

	public ReportManager() {
		// With a single worker thread, two report tasks never run at the same time.
		executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ReportManager"));
	}

	public void submitAnalysisReport(TableParams request) {
		executor.execute(new TableReport(request));
	}

	public void submitSearchReport(ReportJob job) {
		executor.execute(new LinkDetailsReport(job));

	}

	public void submitSiteMapCheck(final SiteMapConfig siteMapConfig, final ResultsManager results,
			final Consumer<Boolean> consumer) {
		// anyMatch stops at the first non-null matching page and yields true, or false for an
		// empty stream. The consumer is called on the report thread, and it is not called if
		// streaming throws.
		executor.execute(() -> consumer.accept(SiteMapFilter.streamMatchingPages(siteMapConfig, results).anyMatch(Objects::nonNull)));
	}

	public void submitSiteMapReport(final ReportContext context) {
		executor.execute(new SiteMapReportTask(context));
	}

	public void submitCrawlOverviewReport(ReportParams context) {
		executor.execute(new CrawlOverviewReport(context));
	}

	public void submitSerpReport(SerpReportConfig context) {
		executor.execute(new SerpSummaryReport(context));
	}

	public void submitImagesMissingAltTextInlinksReport(ReportParams context) {
		executor.execute(new ImagesMissingAltTextInlinksReport(context));
	}

	public void submitRedirectChainReport(ReportParams context, SpiderMode mode) {
		executor.execute(new RedirectChainReport(context, mode));
	}

	public void submitHreflangMissingConfirmationReport(ReportParams context) {
		executor.execute(new HreflangMissingConfirmationReport(context));
	}

	public void submitHreflangNonCanonicalConfirmationReport(ReportParams context) {
		executor.execute(new HreflangNonCanonicalConfirmationReport(context));
	}

	public void submitHreflangNoIndexConfirmationReport(ReportParams context) {
		executor.execute(new HreflangNoIndexConfirmationReport(context));
	}

	public void submitHreflangIncorrectLanguageReport(ReportParams context) {
		executor.execute(new HreflangIncorrectLanguageReport(context));
	}

	public void submitCrawlPathReport(CrawlPathRequest context) {
		executor.execute(new CrawlPathReport(context));
	}

	public void submitOrphanPagesReport(ReportParams context) {
		executor.execute(new OrphanPagesReport(context));
	}

	public void submitOversizedImagesReport(ReportParams context) {
		executor.execute(new OversizedImagesReport(context));
	}
}
