package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.AmpHtmlLink;
import uk.co.mivotor.seospider.task.ProgressableTask;

/**
 * Walks the crawled pages one per step and checks the AMP versions their amphtml links point at:
 * a crawled target without a 200 response goes to Non-200 Response, and one that was not marked
 * as AMP goes to Missing &lt;html amp&gt; Tag. Each target is listed once.
 */
class AmpCrawlAnalysis implements ProgressableTask {

    private final AmpOverview owner;
    private final Map<String, AbstractSpiderUrl> urlMap;
    private final Iterator<AbstractSpiderUrl> pageIterator;
    private final int pageCount;
    /**
     * A target linked from several pages is checked only on its first visit, because add returns
     * false after that.
     */
    private final Set<AbstractSpiderUrl> checked = new HashSet<>();

    AmpCrawlAnalysis(AmpOverview owner) {
        this.owner = owner;
        urlMap = owner.resultsSupplier.get().urlMap;
        // A copy, so pages crawled while the task runs don't upset the walk.
        pageIterator = new ArrayList<>(urlMap.values()).iterator();
        // Taken at construction, so it matches the copied list the iterator walks.
        pageCount = urlMap.size();
    }

    @Override
    public int getLoopCount() {
        return pageCount;
    }

    @Override
    public boolean step() {
        if (pageIterator.hasNext()) {
            for (AmpHtmlLink link : pageIterator.next().getAmpHtmlLinks()) {
                // A destination missing from the crawl map gives null and is skipped, as is an
                // external target.
                AbstractSpiderUrl target = urlMap.get(link.getDestination());
                if (target != null && target.isInternal() && checked.add(target)) {
                    checkTarget(target);
                }
            }
        }
        // False once the last page is handled, which ends the task; an empty crawl returns false
        // on the first step.
        return pageIterator.hasNext();
    }

    @Override
    public void stop() {
        // Nothing to release
    }

    @Override
    public String getName() {
        return "AmpHtmlCrawlAnalysisRunTask";
    }

    private void checkTarget(AbstractSpiderUrl target) {
        // The response code is tested first, so a non-200 target never also goes to Missing <html
        // amp> Tag.
        if (target.getResponseCode() != 200) {
            owner.urlListsByKey.get("Non-200 Response").add(target);
        } else if (!target.isAmp()) {
            owner.urlListsByKey.get("Missing <html amp> Tag").add(target);
        }
    }
}
