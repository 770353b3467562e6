/*
 * A single-step task that empties the crawl's index store, where LinkScoreAnalysis stores its
 * scores; SummaryReport supplies it as the analysis's clear task.
 */
package uk.co.mivotor.seospider.summary;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.task.AbstractProgressableTask;

class LinkScoreClearTask extends AbstractProgressableTask {
    private final ResultsManager results;

    LinkScoreClearTask(ResultsManager results) {
        this.results = results;
    }

    @Override
    protected void doWork() {
        results.getCrawlData().indexStore.clear();
    }

    @Override
    public String getName() {
        return "LinkScoreCrawlAnalysisClearTask";
    }
}
