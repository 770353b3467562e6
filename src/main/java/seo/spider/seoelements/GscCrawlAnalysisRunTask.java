package seo.spider.seoelements;

import java.util.Map;

import seo.spider.spider.DepthLimits;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.db.DuplicatesIterator;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.seospider.task.ProgressableTask;

/**
 * A task that iterates over a GSC data source analysing a crawl, one URL per step.
 */
class GscCrawlAnalysisRunTask implements ProgressableTask {
    private final Map<String, AbstractSpiderUrl> urlMap;
    private final ApiResultsMap2 analysisSource;
    private final DuplicatesIterator urlIterator;
    private final ReachableUrlFinder elementFactory;

    final GscTabFilters owner;

    GscCrawlAnalysisRunTask(GscTabFilters owner) {
        this.owner = owner;

        // The results bundle is read once here; the task keeps working on this map and store even
        // if the supplier later returns another bundle.
        this.urlMap = owner.resultsSupplier.get().urlMap;

        // just to simplify the below code marginally
        this.analysisSource = owner.resultsSupplier.get().filterStore;
        // The iterator must be closed; step() closes it when exhausted and stop() closes it when
        // cancelled.
        this.urlIterator = analysisSource.entryIterator();
        this.elementFactory = new ReachableUrlFinder(owner.resultsSupplier.get());
    }

    @Override
    public int getLoopCount() {
        return analysisSource.size();
    }

    /**
     * Processes one URL; returns whether there are more.
     */
    @Override
    public boolean step() {
        // Only the key of each entry is used, to look the URL up in the crawl map.
        if (urlIterator.hasNext()) {
            // analyse URL one at a time
            analyseUrl(urlMap.get(((Map.Entry) urlIterator.next()).getKey()));
        }
        // finishAnalysis() runs only once, on the step that finds no next entry, including the
        // first step on an empty source.
        boolean more = urlIterator.hasNext();
        // when done, close the iterator and finish the analysis
        if (!more) {
            urlIterator.close();
            owner.orphanUrls.attachListeners();
        }
        return more;
    }

    @Override
    public void stop() {
        urlIterator.close();
    }

    @Override
    public String getName() {
        return "GSCCrawlAnalysisRunTask";
    }

    /**
     * Analyse one URL. Only crawled URLs passing the depth check are added to the results.
     */
    private void analyseUrl(AbstractSpiderUrl url) {
        // The map may lack the key, so a null URL is skipped rather than analysed.
        if (url != null && url.isCrawled() && DepthLimits.isUnlimitedDepth(url)) {
            owner.orphanUrls.addAll(elementFactory.findReachable(url));
        }
    }
}
