/*
 * Analysis step that goes through the pages in the overview's All list one at a time and adds a
 * page to the unlinked-URL list when one of its non-excluded hreflang links targets a crawled page
 * that ReportFilter finds unlinked.
 */
package seo.spider.seoelements;

import java.util.Iterator;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;
import uk.co.mivotor.seospider.task.ProgressableTask;

class HreflangRunTask implements ProgressableTask {
    final HreflangOverview owner;
    private final Iterator<AbstractSpiderUrl> pageIterator;

    HreflangRunTask(HreflangOverview owner) {
        this.owner = owner;
        pageIterator = owner.allUrls.iterator();
    }

    @Override
    public int getLoopCount() {
        // Sized from allUrls when asked, which matches the iterator only while that list does not
        // change.
        return owner.allUrls.size();
    }

    @Override
    public boolean step() {
        // Handles at most one page per call and returns whether more remain; on an empty list it
        // returns false at once.
        if (pageIterator.hasNext()) {
            checkOutlinks(pageIterator.next());
        }

        return pageIterator.hasNext();
    }

    @Override
    public void stop() {
        // Nothing to release
    }

    @Override
    public String getName() {
        return "HreflangCrawlAnalysisRunTask";
    }

    private void checkOutlinks(AbstractSpiderUrl url) {
        for (LinkDetails l : url.getHreflangLinks()) {
            // Excluded links are skipped. The first link whose crawled target is unlinked adds the
            // page once, then the loop stops.
            if (l.isExcluded()) {
                continue;
            }
            AbstractSpiderUrl target = findPage(l.getUrl());
            if (target != null && ReportFilter.isUnlinked(target, owner.linkConfig)) {
                owner.analysisUrls.add(url);
                break;
            }
        }
    }

    private AbstractSpiderUrl findPage(String s) {
        // Returns null for a target that is not in the crawl results; checkOutlinks then moves on
        // to the next link.
        return owner.resultsSupplier.get().urlMap.get(s);
    }
}
