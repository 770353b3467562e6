/*
 * Indexes pages' hreflang links, keeping a link only when cross-referencing that single link and
 * passing the result to the supplied filter gives true. Primary links are the page's own link
 * details. Secondary links are the hreflang entries the store holds for the page URL. Each match
 * check re-runs the cross reference, recomputing the page's target and language from the current
 * results.
 */
package seo.spider.seoelements;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkDetails;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.storage.MultiMapFactory;
import uk.co.mivotor.seospider.storage.ResultsCache;

/**
 * An hreflang element that selects hreflang links whose cross referencing result matches a predicate
 */
public class HrefLangFilteredElement extends LinkIndexProcessor {

    /**
     * Decides from a single-link result whether the link is kept; since that result's lists hold
     * at most one entry each, a filter can test whether a given list is non-empty.
     */
    final Function<CrossReferencingResult, Boolean> filter;

    public HrefLangFilteredElement(String elementName,
            SpiderURLList sourceElementSwitch,
            Supplier<SpiderResultsBundle> results,
            ResultsCache cache,
            MultiMapFactory factory,
            Function<CrossReferencingResult, Boolean> filter) {
        super(elementName, sourceElementSwitch, results, cache, factory);
        this.filter = filter;
    }

    @Override
    protected List<Link> getPrimaryLinks(PageData parentUrl) {
        return parentUrl.getLinkDetails().stream().collect(Collectors.toList());
    }

    @Override
    protected List<Link> getSecondaryLinks(PageData parentUrl) {
        // The hreflang links the link store holds for this URL.
        return store.lookup(parentUrl.getUrl()).getHreflangs().stream().collect(Collectors.toList());
    }

    @Override
    protected boolean matches(PageData parentUrl, Link link) {
        // The cast requires every link passed in to be a LinkDetails.
        final CrossReferencingResult result = HrefLangCrossReference.crossReferenceLink(
                parentUrl,
                (LinkDetails)link,
                resultsSupplier.get());
        return filter.apply(result);
    }
}
