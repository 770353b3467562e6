package uk.co.mivotor.seospider.summary;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;

/**
 * The crawl analysis step that scores every internal page by the links pointing at it; it runs
 * before the other analysis steps.
 */
public final class SummaryReport {

    private SummaryReport() {
    }

    public static CrawlAnalysisTask create(ResultsManager results) {
        // Suppliers give fresh task objects each run, so no ranks or links carry over between
        // runs.
        return new CrawlAnalysisTask(() -> new LinkScoreAnalysis(results), () -> new LinkScoreClearTask(results),
                "LinkScoreCrawlAnalysis", "Link Score", "Link Score", false);
    }
}
