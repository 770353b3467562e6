/*
 * Walks the rows of the results bundle's sortStore, one row per step() call. Each row key is
 * matched to a URL in urlMap, and for a crawled match the URLs that rowProcessor.findReachable
 * returns are added to the owner's orphanUrls list. getLoopCount reports the sortStore size as the
 * expected number of steps. When the row iterator runs dry, step() attaches the orphan list's
 * listeners and closes the iterator, while stop() closes it early. GaTabFilters.getAnalysisSpec
 * pairs this task with GaClearTask.
 */
package seo.spider.seoelements;

import java.util.Map;

import seo.spider.spider.DepthLimits;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.db.DuplicatesIterator;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.seospider.task.ProgressableTask;
import uk.co.mivotor.utils.urlutil.URLUtil;

class GaAnalysisRunTask implements ProgressableTask
{
    private final Map<String, AbstractSpiderUrl> urlsByAddress;
    private final ApiResultsMap2 urlHandler;
    private final DuplicatesIterator gaRows;
    private final ReachableUrlFinder rowProcessor;

    final GaTabFilters owner;

    GaAnalysisRunTask(GaTabFilters owner)
    {
        this.owner = owner;
        urlsByAddress = owner.resultsSupplier.get().urlMap;
        urlHandler = owner.resultsSupplier.get().sortStore;
        gaRows = urlHandler.entryIterator();
        rowProcessor = new ReachableUrlFinder(owner.resultsSupplier.get());
    }

    @Override
    public int getLoopCount()
    {
        return urlHandler.size();
    }

    @Override
    public String getName()
    {
        return "GaCrawlAnalysisRunTask";
    }

    @Override
    public boolean step()
    {
        if (gaRows.hasNext())
        {
            String url = gaRows.next().getKey();
            String httpUrlToLookup = URLUtil.makeGaUrlCrawlable(url, "http://");
            AbstractSpiderUrl u = urlsByAddress.get(httpUrlToLookup);
            if (u == null)
            {
                String httpsUrlToLookup = URLUtil.makeGaUrlCrawlable(url, "https://");
                u = urlsByAddress.get(httpsUrlToLookup);
            }

            processUrl(u);
        }

        // Returns whether rows remain. The call that consumes the last row, or the first call on
        // an empty store, therefore ends the task.
        boolean stepResult = gaRows.hasNext();
        if (!stepResult)
        {
            owner.orphanUrls.attachListeners();
            gaRows.close();
        }
        return stepResult;
    }

    @Override
    public void stop()
    {
        gaRows.close();
    }

    private void processUrl(AbstractSpiderUrl u)
    {
        if (u != null && u.isCrawled() && DepthLimits.isUnlimitedDepth(u))
        {
            owner.orphanUrls.addAll(rowProcessor.findReachable(u));
        }
    }
}
