/*
 * Tracks pages whose place in one URL list depends on the pages their links point to, which may
 * not be crawled yet. process tests a page's primary links against targets already in the crawl's
 * URL map. On a match the page joins the list; otherwise it is parked in a persistent multimap
 * under each uncrawled destination. refresh is called when a URL arrives and re-tests the pages
 * parked on it. update undoes a page's effects on removal and re-tests the pages that reach it
 * through secondary links. Subclasses choose both link sets and define what counts as a match.
 */
package seo.spider.seoelements;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.mapdb.Serializer;

import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import seo.spider.util.IMultiMap;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.storage.MultiMapFactory;
import uk.co.mivotor.seospider.storage.ResultsCache;

public abstract class LinkIndexProcessor {

    private final SpiderURLList urls;
    // Maps a linked URL that has not been crawled yet to the pages waiting on it
    private final IMultiMap<String, String> index;

    protected final Supplier<SpiderResultsBundle> resultsSupplier;
    protected final ResultsCache store;

    public LinkIndexProcessor(String indexName,
                              SpiderURLList urls,
                              Supplier<SpiderResultsBundle> resultsSupplier,
                              ResultsCache store,
                              MultiMapFactory indexManager) {
        this.urls = urls;
        this.index = indexManager.create(indexName, Serializer.STRING, new StringSetSerializer());
        this.resultsSupplier = resultsSupplier;
        this.store = store;
    }

    protected abstract List<Link> getPrimaryLinks(PageData page);
    protected abstract List<Link> getSecondaryLinks(PageData page);

    protected abstract boolean matches(PageData page, Link link);

    public void process(AbstractSpiderUrl url) {
        // Every URL passed in must be PageData; the cast fails otherwise.
        PartitionResult partitionResult = partition(url, getPrimaryLinks((PageData) url));
        if (partitionResult.hasMatch()) {
            urls.add(url);
        } else {
            // Only uncrawled destinations are parked. A crawled target that failed the match will
            // not change on arrival, so it is not indexed.
            addToIndex(url, partitionResult.getUnmatched());
        }
    }

    public void update(AbstractSpiderUrl url) {
        // A null from remove is taken to mean the page was not listed, so its entries are cleared
        // from the index instead.
        if (urls.remove(url) == null) {
            getPrimaryLinks((PageData) url).forEach(link -> index.remove(link.getDestination(), url.getUrl()));
        }
        getSecondaryLinks((PageData) url).forEach(link -> {
            AbstractSpiderUrl page = getPage(link.getSource());
            if (page != null) {
                // The source page is re-tested against all its primary links except the one to the
                // removed URL. With no other match it leaves the list and is parked again on its
                // uncrawled targets.
                if (!partition(page, findOtherLinks((PageData) page, url.getUrl())).hasMatch()) {
                    urls.remove(page);
                    addToIndex(page, getPrimaryLinks((PageData) page));
                }
            }
        });
    }

    protected AbstractSpiderUrl getPage(String anchor) {
        return resultsSupplier.get().urlMap.get(anchor);
    }

    private void removeFromIndex(AbstractSpiderUrl url) {
        getPrimaryLinks((PageData) url).forEach(link -> index.remove(link.getDestination(), url.getUrl()));
    }

    /**
     * For example, links to "/a" (crawled) and "/b" (not crawled) put only "/b" into the index,
     * mapped to this page.
     */
    private void addToIndex(AbstractSpiderUrl url, List<Link> links) {
        links.stream()
                .filter(l -> getPage(l.getDestination()) == null)
                .map(Link::getDestination)
                .forEach(anchor -> index.put(anchor, url.getUrl()));
    }

    /**
     * Splits links by whether their destination is in the URL map. Only crawled destinations are
     * passed to matches. An empty link list gives no match and an empty unmatched list.
     */
    private PartitionResult partition(AbstractSpiderUrl url, List<Link> links) {
        Map<Boolean, List<Link>> partitions = links.stream()
                .collect(Collectors.partitioningBy(l -> getPage(l.getDestination()) != null));
        List<Link> unmatched = partitions.get(false);
        List<Link> matched = partitions.get(true);
        return new PartitionResult(matched.stream().anyMatch(l -> matches((PageData) url, l)), unmatched);
    }

    public void refresh(AbstractSpiderUrl url) {
        // Takes out every page waiting on this URL. A null result means none were waiting.
        Set<String> set = index.removeAll(url.getUrl());
        if (set != null) {
            set.forEach(anchor -> {
                AbstractSpiderUrl page = getPage(anchor);
                assert page != null;
                // Only the links pointing at the arrived URL are tested. On a match, all of the
                // page's index entries are dropped, so no other destination can later add it
                // twice.
                if (partition(page, findLinks((PageData) page, url.getUrl())).hasMatch()) {
                    urls.add(page);
                    removeFromIndex(page);
                }
            });
        }
    }

    private List<Link> findLinks(PageData page, String anchor) {
        return getPrimaryLinks(page).stream()
                .filter(l -> l.getDestination().equals(anchor))
                .collect(Collectors.toList());
    }

    private List<Link> findOtherLinks(PageData page, String anchor) {
        return getPrimaryLinks(page).stream()
                .filter(l -> !l.getDestination().equals(anchor))
                .collect(Collectors.toList());
    }

    /**
     * Wipes only the index. The list itself belongs to the owning tab, which clears it separately.
     */
    public void clear() {
        index.clear();
    }

}
