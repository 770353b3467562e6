/*
 * Keeps a count, per link destination, of the image links that the subclass's matchesLink accepts,
 * and treats a destination as tracked while its count is above zero. onLinkFetched bumps the count
 * and puts the crawled image page into urls the first time its destination is seen. onLinkRemoved
 * lowers the count and drops the page from urls once the count reaches zero. addSource and
 * removeSource only touch urls for destinations that are already tracked, and reset empties the
 * list and the counts together.
 */
package seo.spider.seoelements;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.ImageLink;

/**
 * Subclasses decide which links count; the list they pass in is the visible result, filled and
 * emptied here as counts change.
 */
public abstract class AbstractLinkCounter {
    private static final Logger LOG = LogManager.getLogger(AbstractLinkCounter.class);
    
    /**
     * Looked up on each fetched link so the current results bundle is used to find the target
     * page.
     */
    private final Supplier<SpiderResultsBundle> siteSupplier;
    /**
     * Protected so subclasses can read the same list this class fills.
     */
    protected final SpiderURLList urls;
    // link target to the number of matching links counted for it
    private final Map<String, Integer> linkCounts;
    
    public AbstractLinkCounter(Supplier<SpiderResultsBundle> siteSupplier, SpiderURLList urls) {
        this.siteSupplier = siteSupplier;
        this.urls = urls;
        this.linkCounts = new HashMap<>();
    }
    
    
    
    /**
     * Both must be cleared together, or isTracked would disagree with what urls holds.
     */
    public void reset() {
        urls.clear();
        linkCounts.clear();
    }
    
    /**
     * Broadcast the addition of a new page.
     * This should only have effect if the page is in the tracked list.
     */
    public void addSource(AbstractSpiderUrl url) {
        // A page reported before any link to it was counted is not added here; it is added later
        // by onLinkFetched.
        if (isTracked(url.getUrl())) {
            urls.add(url);
        }
    }
    
    public void removeSource(AbstractSpiderUrl url) {
        if (isTracked(url.getUrl())) {
            urls.remove(url);
        }
    }
    
    /**
     * isTracked is tested before countLink, so only the first matching link adds the page: for
     * "a.png" the count going 0 to 1 adds it, 1 to 2 does not.
     */
    public void onLinkFetched(ImageLink link) {
        if (matchesLink(link)) {
            // The destination is used as the key for the target URL throughout this class.
            String linkHash = link.getDestination();
            AbstractSpiderUrl source = siteSupplier.get().urlMap.get(linkHash);
            // The target must already be in the crawl results and be an image, or only the count
            // changes.
            if (source != null && SpiderContentTypes.isImage(source) && !isTracked(linkHash)) {
                urls.add(source);
            }
            countLink(link);
        }
    }
    
    /**
     * The count is lowered first so the tracked check sees the state after removal: a count going
     * 1 to 0 drops the URL, 2 to 1 keeps it.
     */
    public void onLinkRemoved(ImageLink link) {
        if (matchesLink(link)) {
            uncountLink(link);
            
            String linkHash = link.getDestination();
            if (!isTracked(linkHash)) {
                urls.removeByUrl(linkHash);
            }
        }
    }
    
    /**
     * Decides which links are counted at all; links it rejects never change counts or urls.
     */
    protected abstract boolean matchesLink(ImageLink link);

    
    // Counting

    private void countLink(ImageLink link) {
        String linkHash = link.getDestination();
        Integer counter = linkCounts.getOrDefault(linkHash, 0);
        linkCounts.put(linkHash, counter + 1);
    }

    // Logs the current counts when a link that was never counted is removed
    private void logBadLink(Integer count, ImageLink link) {
        if (count == null) {
            LOG.error("Bad Link: " + link);
            StringBuilder count2 = new StringBuilder();
            count2.append("Bad Links: ");
            for (Map.Entry<String, Integer> entry : linkCounts.entrySet()) {
                count2.append(entry.getKey() + ":" + entry.getValue() + "\n");
            }
            LOG.error(count2.toString());
        }
    }

    /**
     * Entries are removed at zero, so a key present in linkCounts always means a count of at least
     * one. A destination that was never counted is logged; with assertions enabled the assert
     * fails, otherwise unboxing the null count throws a NullPointerException.
     */
    private void uncountLink(ImageLink link) {
        String linkHash = link.getDestination();
        Integer count = linkCounts.get(linkHash);
        logBadLink(count, link);
        assert count != null : "Bad Link: " + link;
        count = count - 1;
        if (count == 0) {
            linkCounts.remove(linkHash);
        } else {
            linkCounts.put(linkHash, count);
        }
    }

    private boolean isTracked(String url) {
        return linkCounts.containsKey(url);
    }
}
