package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Supplier;

import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.storage.MultiMapFactory;
import uk.co.mivotor.seospider.storage.ResultsCache;

/**
 * Matches pages against the pages their canonical links point at, using a predicate.
 */
public class AmpLinkProcessor extends LinkIndexProcessor {

    /**
     * The predicate is called with the page and with the page found for the canonical's anchor
     * text.
     */
    private final BiPredicate<PageData, AbstractSpiderUrl> canonicalFilter;

    public AmpLinkProcessor(final String name,
                            final SpiderURLList results,
                            final Supplier<SpiderResultsBundle> crawl,
                            final ResultsCache cache,
                            final MultiMapFactory multiMap,
                            final BiPredicate<PageData, AbstractSpiderUrl> canonicalFilter) {
        super(name, results, crawl, cache, multiMap);
        // matches() hands every decision to this predicate.
        this.canonicalFilter = canonicalFilter;
    }

    /** {@inheritDoc} */
    @Override
    protected List<Link> getPrimaryLinks(final PageData page) {
        // A copy, so changes to the returned list leave the page's own list alone.
        return new ArrayList<>(page.getCanonicalLinks());
    }

    /** {@inheritDoc} */
    @Override
    protected List<Link> getSecondaryLinks(final PageData page) {
        // The canonical links the link store holds for the page's URL.
        return store.lookup(page.getUrl()).getCanonicals();
    }

    /** {@inheritDoc} */
    @Override
    protected boolean matches(final PageData page, final Link link) {
        // The second argument is the page looked up by the link's destination URL.
        return canonicalFilter.test(page, getPage(link.getDestination()));
    }
}
