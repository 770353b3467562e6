/*
 * Empties the two pagination lists filled during crawl analysis, the loop list and the unlinked
 * list, by reaching into the parent tab's listsByKey; the parent's other lists are left as they
 * are.
 */
package seo.spider.seoelements;

import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.task.AbstractProgressableTask;

class PaginationClearTask extends AbstractProgressableTask
{
    final PaginationTab parent;

    PaginationClearTask(PaginationTab parent)
    {
        this.parent = parent;
    }


    @Override protected void doWork()
    {
        parent.listsByKey.get(PaginationTab.sequenceAnalysisKey).clear();
        parent.listsByKey.get(PaginationTab.analysisKey).clear();
    }


    @Override public String getName()
    {
        return "PaginationCrawlAnalysisClearTask";
    }
}
