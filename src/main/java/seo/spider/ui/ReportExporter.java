/*
 * Turns export requests from the UI into report jobs. Each export method gives runExport three
 * things: a label, a supplier that asks the subclass for an output file, and a handler that builds
 * the matching parameter object and submits it to this instance's ReportManager. A null file means
 * the user cancelled, and nothing is submitted. Subclasses supply the file prompts, the report
 * listener, the SERP filter and user-facing messages. The ResultsManager given at construction is
 * passed to every job.
 */
package seo.spider.ui;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.reports.CrawlPathRequest;
import seo.spider.reports.ReportContext;
import seo.spider.reports.ReportDescriptor;
import seo.spider.reports.ReportJob;
import seo.spider.reports.ReportListener;
import seo.spider.reports.ReportManager;
import seo.spider.reports.ReportParams;
import seo.spider.reports.SerpReportConfig;
import seo.spider.reports.SerpDataFilter;
import seo.spider.reports.TableParams;
import seo.spider.results.ResultsManager;
import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.menu.ScreenshotExporter;
import seo.spider.reports.SourceCodeExporter;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Maps SpiderUiListener callbacks onto report exports.
 */
public abstract class ReportExporter implements SpiderUiListener
{
    private static final Logger LOG = LogManager.getLogger(ReportExporter.class.getName());

    protected ResultsManager results;
    protected ReportManager reports;

    public ReportExporter(ResultsManager resultsManager)
    {
        results = resultsManager;
        // Each exporter owns its own ReportManager, and every submission from this instance goes
        // through it.
        reports = new ReportManager();
    }

    /**
     * Example: "Response Codes - 4XX/Client Error" lowercases, turns spaces into underscores
     * giving "response_codes_-_4xx/client_error", drops the hyphen, turns the slash into an
     * underscore, then collapses "__" to give "response_codes_4xx_client_error".
     */
    public static String toFileKey(String tabName)
    {
        // Removing hyphens after spaces became underscores can leave runs such as "__", which the
        // final replaceAll collapses to a single underscore.
        return tabName.toLowerCase().replace(" ", "_").replace("-", "").replace("/", "_")
                        .replace(".", "_").replace("<", "").replace(">", "")
                        .replace("!", "").replaceAll("_+", "_");
    }

    @Override
    public void startExport(String tabName, String heading, String activity, TableDataSource dataModel)
    {
        // The file key comes from the tab name, while the heading is both the log label and the
        // report heading.
        runExport(heading, () -> getExportFile(toFileKey(tabName)), (file, context) -> {
            TableParams report = new TableParams(heading, dataModel, file, context, activity);
            reports.submitAnalysisReport(report);
        });
    }


    @Override
    public void exportReport(ReportDescriptor type)
    {
        // The file key is derived from the full name; the display name is used only as the log
        // label.
        runExport(type.getDisplayName(), () -> getExportFile(toFileKey(type.getFullName())), (file, context) -> {
            ReportJob job = new ReportJob(type, results, file, context);
            reports.submitSearchReport(job);
        });
    }
    
    @Override
    public void exportImagesMissingAltTextInlinks()
    {
        runExport("images missing alt text inlinks report", () -> getExportFile("images_missing_alt_text_inlinks"), (file, context) -> {
            ReportParams p = new ReportParams(results, file, context);
            reports.submitImagesMissingAltTextInlinksReport(p);
        });
    }

    @Override
    public void exportOversizedImagesInlinks()
    {
        runExport("oversized images inlinks report", () -> getExportFile("oversized_images_inlinks"), (file, context) -> {
            ReportParams p = new ReportParams(results, file, context);
            reports.submitOversizedImagesReport(p);
        });
    }

    /**
     * No file is requested here: the config, results and continuation go straight to the
     * ReportManager, bypassing runExport.
     */
    public void exportSiteMap(SiteMapConfig config, Consumer<Boolean> continuation)
    {
        reports.submitSiteMapCheck(config, results, continuation);
    }

    @Override
    public void generateSiteMap(SiteMapConfig config, String activityName)
    {
        // Asks getSitemapFile rather than getExportFile, keyed by the activity name; the config's
        // string form becomes part of the log label.
        runExport("sitemap, config: " + config, () -> getSitemapFile(toFileKey(activityName)), (file, context) -> {
            ReportContext p = new ReportContext(results, file, context, config);
            reports.submitSiteMapReport(p);
        });
    }


    @Override
    public void exportRedirectChains(SpiderMode mode)
    {
        runExport("redirect chain report", () -> getExportFile("redirect_and_canonical_chains"), (file, context) -> {
            ReportParams p = new ReportParams(results, file, context);
            // The spider mode is passed alongside the params so the report manager can take it
            // into account.
            reports.submitRedirectChainReport(p, mode);
        });
    }

    @Override
    public void exportHreflangMissingConfirmationLinks()
    {
        runExport("hreflang missing confirmation links report", () -> getExportFile("hreflang_missing_confirmation_links"), (file, context) -> {
            ReportParams p = new ReportParams(results, file, context);
            reports.submitHreflangMissingConfirmationReport(p);
        });
    }

    @Override
    public void exportHreflangNonCanonicalConfirmationLinks()
    {
        runExport("hreflang non canonical confirmation links report", () -> getExportFile("hreflang_non_canonical_confirmation_links"), (file, context) -> {
            ReportParams p = new ReportParams(results, file, context);
            reports.submitHreflangNonCanonicalConfirmationReport(p);
        });
    }

    @Override
    public void exportHreflangNoIndexConfirmationLinks()
    {
        runExport("hreflang no index confirmation links report", () -> getExportFile("hreflang_no_index_confirmation_links"), (file, context) -> {
            ReportParams p = new ReportParams(results, file, context);
            reports.submitHreflangNoIndexConfirmationReport(p);
        });
    }

    @Override
    public void exportHreflangInconsistentLanguageConfirmationLinks()
    {
        runExport("hreflang incorrect language confirmation links report", () -> getExportFile("hreflang_inconsistent_language_confirmation_links"), (file, context) -> {
            ReportParams p = new ReportParams(results, file, context);
            reports.submitHreflangIncorrectLanguageReport(p);
        });
    }

    @Override
    public void exportCrawlOverview()
    {
        runExport("overview report", () -> getExportFile("crawl_overview"), (file, context) -> {
            ReportParams p = new ReportParams(results, file, context);
            reports.submitCrawlOverviewReport(p);
        });
    }

    /** Generate a report showing the path through which the given URL was discovered
     * 
     * @param url url to run path report for
     */
    public void exportCrawlPath(AbstractSpiderUrl url)
    {
        runExport("crawl path report", () -> getExportFile("crawl_path"), (file, context) -> {
            CrawlPathRequest request = new CrawlPathRequest(url, results, file, context);
            reports.submitCrawlPathReport(request);
        });
    }

    @Override
    public void exportOrphanPages()
    {
        runExport("Google Service Report", () -> getExportFile("orphan_pages"), (file, context) -> {
            ReportParams p = new ReportParams(results, file, context);
            reports.submitOrphanPagesReport(p);
        });
    }


    @Override
    public void exportPageSource(SpiderConfig config)
    {
        // Page source can be exported when either original or rendered HTML was stored during the
        // crawl.
        boolean keepSource = config.getCrawlConfig().isStoreOriginalHtml()
                    || config.getCrawlConfig().isStoreRenderedHtml();
        if (keepSource)
        {
            // Uses the screenshot file prompt and calls SourceCodeExporter directly instead of
            // going through the ReportManager.
            runExport("Page Source", () -> getScreenshotFile("page_source"), (file, context) -> SourceCodeExporter.exportSourceCode(context, file, results));
        }
        else
        {
            // onFinish is called on the current report listener even though no export ran, and the
            // user is then told why.
            getReportContext().onFinish();
            showExportMessage("Exporting page source only available when storing page source is enabled");
        }
    }


    @Override
    public void exportScreenshots(SpiderConfig config)
    {
        // Screenshots exist only when the crawl used the RENDER crawler mode.
        boolean render = config.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER;
        if (render)
        {
            // Passes the stored screenshots together with the crawl's URL map from the results.
            runExport("Screenshots", () -> getScreenshotFile("screenshots"), (file, context) -> ScreenshotExporter.export(context, file, results.getScreenshots(), results.getCrawlData().urlMap));
        }
        else
        {
            getReportContext().onFinish();
            showExportMessage("Exporting of screenshots only available when JavaScript rendering is enabled");
        }
    }

    @Override
    public void exportSerpSummary()
    {
        // When this returns null nothing happens at all: no file prompt, no message and no
        // onFinish.
        SerpDataFilter serpReport = getSerpReport();

        if (null != serpReport)
        {
            runExport("SERP summary", () -> getExportFile("serp_summary"), (file, context) -> {
                SerpReportConfig p = new SerpReportConfig(results, file, context, serpReport);
                reports.submitSerpReport(p);
            });
        }
    }

    /**
     * Passed to each file handler, and also finished directly when a page source or screenshot
     * export is refused.
     */
    protected abstract ReportListener getReportContext();

    /**
     * Returns the chosen file for a label, or null when the user cancels.
     */
    protected abstract File getExportFile(String label);

    protected abstract File getSitemapFile(String label);

    protected abstract File getScreenshotFile(String label);

    protected abstract SerpDataFilter getSerpReport();

    protected abstract void showExportMessage(String message);

    /** Prompt for an output file then call the report with the users choice
     * 
     * @param label displayed to the user
     * @param files user input prompt
     * @param report handles the chosen file
     */
    protected final void runExport(String label, Supplier<File> files, FileExportHandler report)
    {
        LOG.info("Exporting " + label);
        // The supplier runs here, typically prompting the user; its null result is the cancel
        // signal.
        File file = files.get();
        if (file != null)
        {
            LOG.info("Saving " + label);
            // The report listener is fetched at submission time, so each export gets whatever
            // getReportContext returns at that moment.
            report.handleFileSelected(file, getReportContext());
        }
        else
        {
            LOG.info("Export of " + label + " cancelled");
        }
    }
}
