package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Supplier;

import seo.spider.results.LinkEntries;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.storage.MultiMapFactory;
import uk.co.mivotor.seospider.storage.ResultsCache;

/**
 * Matches pages against their linked pages using a predicate.
 *
 */
public class LinkedElementsFilter extends LinkIndexProcessor {

    /**
     * The predicate is called with the page and with the page found for the link's destination.
     */
    private final BiPredicate<PageData, AbstractSpiderUrl> linkFilter;

    /**
     * Creates a new filter.
     *
     * @param name        The name of this filter
     * @param results     the URL list for the results
     * @param crawl       A factory for the crawl results bundle.
     * @param cache       an in memory cache of link store.
     * @param multiMap    the multi map factory to use.
     * @param linkFilter  tests a page against a linked page
     */
    public LinkedElementsFilter(final String name,
                         final SpiderURLList results,
                         final Supplier<SpiderResultsBundle> crawl,
                         final ResultsCache cache,
                         final MultiMapFactory multiMap,
                         final BiPredicate<PageData, AbstractSpiderUrl> linkFilter) {
        super(name, results, crawl, cache, multiMap);
        this.linkFilter = linkFilter;
    }
    
    /** {@inheritDoc} */
    @Override
    protected List<Link> getPrimaryLinks(final PageData page) {
        // Primary links are the page's own next links, followed by its prev links.
        List<Link> links = new ArrayList<>();
        links.addAll(page.getNextLinks());
        links.addAll(page.getPrevLinks());
        return links;
    }

    /** {@inheritDoc} */
    @Override
    protected List<Link> getSecondaryLinks(final PageData page) {
        // Secondary links come from the link store entry for the page's URL, again next links
        // first and then prev links.
        LinkEntries entries = store.lookup(page.getUrl());
        List<Link> links = new ArrayList<>();
        links.addAll(entries.getNextLinks());
        links.addAll(entries.getPrevLinks());
        return links;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean matches(final PageData page, final Link link) {
        // The link's destination is used as the key to look up the linked page passed to the
        // predicate.
        return linkFilter.test(page, getPage(link.getDestination()));
    }
}
