/*
 * Runs pagination crawl analysis over the parent tab's "All" list, handling one page per step. For
 * each page it first follows first rel next links, and if that finds no revisit then first rel
 * prev links, and adds the page to the loop list when either walk reaches a page it has already
 * visited. It then looks through the page's rel next and prev links for a non-self-referencing
 * target that ReportFilter.isUnlinked reports, and adds the page to the unlinked list at most
 * once. The iterator over the "All" list and the address-to-page map from the results bundle are
 * both fetched once, in the constructor.
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.task.ProgressableTask;

class PaginationRunTask implements ProgressableTask
{
    private final SpiderURLList allList;
    private final Iterator<AbstractSpiderUrl> pageIterator;
    private final Map<String, AbstractSpiderUrl> pagesByUrl;
    final PaginationTab parent;


    PaginationRunTask(PaginationTab parent)
    {
        this.parent = parent;
        // The literal "All" must match the key PaginationTab registers its main list under.
        allList = parent.listsByKey.get("All");
        pageIterator = allList.iterator();
        pagesByUrl = parent.pageSupplier.get().urlMap;
    }


    @Override
    public int getLoopCount()
    {
        // Reads the list size at call time, so it gives the step count only while the list is
        // unchanged.
        return allList.size();
    }


    @Override
    public boolean step()
    {
        // On an empty list no page is processed and step returns false at once.
        if (pageIterator.hasNext())
        {
            AbstractSpiderUrl url = pageIterator.next();
            categorizePage(url);

            processLinks(url);
        }

        // True while pages remain, so the caller keeps stepping until this returns false.
        return pageIterator.hasNext();
    }


    @Override
    public void stop() { }


    @Override
    public String getName()
    {
        return "PaginationCrawlAnalysisRunTask";
    }


    private void processLinks(AbstractSpiderUrl url)
    {
        // Copies the rel next links so that appending the rel prev links does not modify the list
        // the page returned; next links are checked before prev links.
        List<Link> links = new ArrayList<>(url.getRelNextLinks());
        links.addAll(url.getRelPrevLinks());

        for (Link link : links)
        {
            // Self-referencing links are never used for this check.
            if (link.isSelfReferencing())
            {
                continue;
            }

            // Destinations that are not in the crawled address map are skipped.
            AbstractSpiderUrl target = pagesByUrl.get(link.getDestination());
            if (target != null)
            {
                boolean matches = ReportFilter.isUnlinked(target, parent.dataStore);

                if (matches)
                {
                    parent.listsByKey.get(PaginationTab.analysisKey).add(url);

                    // Stops at the first matching target so the page is added to the unlinked list
                    // at most once per step.
                    break;
                }
            }
        }
    }


    private void categorizePage(AbstractSpiderUrl url)
    {
        // The rel prev chain is only walked when the rel next chain found no cycle.
        boolean matched = hasCycle(url, this::getFirstOutlink);
        if (!matched)
        {
            matched = hasCycle(url, this::getFirstAltOutlink);
        }

        if (matched)
        {
            parent.listsByKey.get(PaginationTab.sequenceAnalysisKey).add(url);
        }
    }


    private boolean hasCycle(AbstractSpiderUrl url, UnaryOperator<AbstractSpiderUrl> operator)
    {
        // The walk ends either when the operator returns null or when it reaches a page already
        // seen; every pass adds a new page, so on a finite page map the loop always ends. With A
        // next to B and B next to A, visited holds A, B is added, then adding A fails and cycle is
        // true. With A to B to C and C having no next link, the walk reaches null and the result
        // is false. A cycle that does not go through the start page also counts: for A to B to C
        // back to B, A is flagged.
        Set<AbstractSpiderUrl> visited = new HashSet<>();

        visited.add(url);
        AbstractSpiderUrl next = operator.apply(url);
        boolean cycle = false;
        while (next != null && !cycle)
        {
            cycle = !visited.add(next);
            next = operator.apply(next);
        }

        return cycle;
    }


    /**
     * Uses only the first rel next link; gives null when there is none or its destination is not a
     * crawled page, which ends the walk in hasCycle.
     */
    private AbstractSpiderUrl getFirstOutlink(AbstractSpiderUrl url)
    {
        String target;

        AbstractSpiderUrl first = null;
        if (!url.getRelNextLinks().isEmpty())
        {
            target = url.getRelNextLinks().get(0).getDestination();
            first = pagesByUrl.get(target);
        }

        return first;
    }


    /**
     * The rel prev counterpart of getFirstOutlink, with the same null cases.
     */
    private AbstractSpiderUrl getFirstAltOutlink(AbstractSpiderUrl url)
    {
        String target;

        AbstractSpiderUrl first = null;
        if (!url.getRelPrevLinks().isEmpty())
        {
            target = url.getRelPrevLinks().get(0).getDestination();
            first = pagesByUrl.get(target);
        }

        return first;
    }
}
