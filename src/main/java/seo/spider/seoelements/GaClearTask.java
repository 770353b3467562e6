/*
 * Empties the owner's orphanUrls list; GaTabFilters.getAnalysisSpec supplies it as the clear task
 * paired with GaAnalysisRunTask.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.task.AbstractProgressableTask;

class GaClearTask extends AbstractProgressableTask
{
    final GaTabFilters owner;

    GaClearTask(GaTabFilters owner)
    {
        this.owner = owner;
    }

    @Override
    protected void doWork()
    {
        owner.orphanUrls.clear();
    }

    @Override
    public String getName()
    {
        return "GaCrawlAnalysisClearTask";
    }
}
