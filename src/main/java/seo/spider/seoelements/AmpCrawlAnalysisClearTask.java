/*
 * Empties the two AMP filter lists that the post-crawl analysis owns, so the analysis can be rerun
 * from a clean state.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.task.AbstractProgressableTask;

class AmpCrawlAnalysisClearTask extends AbstractProgressableTask {

    final AmpOverview owner;

    AmpCrawlAnalysisClearTask(AmpOverview owner) {
        this.owner = owner;
    }

    @Override
    protected void doWork() {
        owner.urlListsByKey.get("Missing <html amp> Tag").clear();
        owner.urlListsByKey.get("Non-200 Response").clear();
    }

    @Override
    public String getName() {
        return "AmpHtmlCrawlAnalysisClearTask";
    }

}
