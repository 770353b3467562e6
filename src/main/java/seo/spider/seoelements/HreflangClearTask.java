/*
 * Progressable task that empties the owning HreflangOverview's analysis list before an analysis
 * run.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.task.AbstractProgressableTask;

class HreflangClearTask extends AbstractProgressableTask {
    final HreflangOverview owner;

    HreflangClearTask(HreflangOverview owner) {
        this.owner = owner;
    }

    @Override
    public void doWork() {
        // Only the analysis list is cleared; the crawl-time tabs keep their pages.
        owner.analysisUrls.clear();
    }

    @Override
    public String getName() {
        return "HreflangCrawlAnalysisClearTask";
    }
}
