/*
 * Chooses the placeholder text for an empty filter: a prompt to run crawl analysis when the
 * filter's data is still pending, otherwise No Data.
 */
package seo.spider.ui;

import java.util.Optional;
import java.util.function.Supplier;

import seo.spider.config.CrawlAnalysisConfig;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;

public class FilterMessages {

  public static String getEmptyFilterMessage(
      final SpiderURLList urlList,
      final boolean requiresCrawlAnalysis,
      final Supplier<Optional<CrawlAnalysisTask>> requiredAnalysis,
      final CrawlAnalysisConfig analysisConfig) {

    return isFilterDataPending(urlList, requiresCrawlAnalysis, requiredAnalysis, analysisConfig)
        ? "You need to perform Crawl Analysis for this tab to populate this filter"
        : "No Data";
  }

  public static boolean isFilterDataPending(
      final SpiderURLList urlList,
      final boolean requiresCrawlAnalysis,
      final Supplier<Optional<CrawlAnalysisTask>> requiredAnalysis,
      final CrawlAnalysisConfig analysisConfig) {
    final UpdateMode updateMode = urlList.getColumnStrategy().getUpdateMode();
    // The supplier is called exactly once per check.
    final Optional<CrawlAnalysisTask> crawlAnalysisTaskOptional = requiredAnalysis.get();

    final boolean duringAnalysis = updateMode == UpdateMode.DURING_ANALYSIS;
    final boolean taskEnabled =
        crawlAnalysisTaskOptional
            .isPresent()
            && analysisConfig
            .isTaskEnabled(crawlAnalysisTaskOptional.get());

    // Data counts as pending only in DURING_ANALYSIS mode, and then only when the required task is
    // missing or disabled, or when requiresCrawlAnalysis is false. Example: DURING_ANALYSIS with
    // the task present and enabled and requiresCrawlAnalysis true gives false, so No Data is
    // shown.
    return duringAnalysis && (!taskEnabled || !requiresCrawlAnalysis);
  }
}
