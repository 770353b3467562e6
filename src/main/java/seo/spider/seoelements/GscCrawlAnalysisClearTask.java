/*
 * A progressable task whose only work is to empty the owner's orphan URL collection. It holds the
 * owner rather than a copy, so the clear acts directly on the owner's shared results.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.task.AbstractProgressableTask;

/**
 * Clears the GSC crawl analysis results.
 */
class GscCrawlAnalysisClearTask extends AbstractProgressableTask {
    final GscTabFilters owner;

    /**
     * @param owner - the owner
     */
    GscCrawlAnalysisClearTask(GscTabFilters owner) {
        super();

        this.owner = owner;
    }

    @Override
    protected void doWork() {
        owner.orphanUrls.clear();
    }

    @Override
    public String getName() {
        return "GscCrawlAnalysisClearTask";
    }
}
