/*
 * Builds one filtered URL list from the pages named in rel=prev or rel=next links on the
 * pagination tab's linked list, for report generators that differ only in which of those pages
 * they keep. collectCanonicalLists calls buildUrlList. buildUrlList first gathers the
 * de-duplicated link targets, then resolves each one against the results and keeps those the
 * subclass accepts in includeUrl. Both loops check for cancellation after each item, and the
 * column flags are fixed constants here.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.ResponseCodeDisplayStrategy;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.PaginationTab;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Base for reports on the urls referenced by rel=prev or rel=next links
 */
abstract class AbstractLinkReport implements ReportGenerator {
    private static final Logger logger = LogManager.getLogger(AbstractLinkReport.class);
    /**
     * Configuration handed to the ResponseCodeDisplayStrategy of each list built; nothing else
     * here reads it.
     */
    private final SpiderConfig spiderConfig;

    protected AbstractLinkReport(final SpiderConfig spiderConfig) {
        this.spiderConfig = spiderConfig;
    }


    /**
     * Returns a new single-element list holding the result of buildUrlList, so each call rebuilds
     * the list from the current results.
     */
    @Override
    public List<SpiderURLList> collectCanonicalLists(final ResultsManager results, final WasCancelledChecker wasCancelledChecker) {
        final List<SpiderURLList> lists = new ArrayList<>();
        lists.add(buildUrlList(results, wasCancelledChecker));
        return lists;
    }

    /**
     * No URL is filtered out at this stage; the selection happens in includeUrl while the list is
     * built.
     */
    @Override
    public boolean acceptsUrl(String url) {
        return true;
    }

    /**
     * The show flags below are constants. The type column, redirects, canonicals, anchor, follow,
     * indexability and duplicates are shown, and every other column or detail is hidden.
     */
    @Override
    public boolean showTypeColumn() {
        return true;
    }

    @Override
    public boolean showDestinationColumn() {
        return false;
    }

    @Override
    public boolean showSourceColumn() {
        return false;
    }

    @Override
    public boolean showIndexabilityColumn() {
        return false;
    }

    @Override
    public boolean showInlinkDetails() {
        return false;
    }

    @Override
    public boolean showAnchorDetails() {
        return false;
    }

    @Override
    public boolean showAltDetails() {
        return false;
    }

    @Override
    public boolean showSizeColumns() {
        return false;
    }

    @Override
    public boolean showUnlinked() {
        return false;
    }

    @Override
    public boolean showRedirects() {
        return true;
    }

    @Override
    public boolean showCanonicals() {
        return true;
    }

    @Override
    public boolean showHreflang() {
        return false;
    }

    @Override
    public boolean showAltText() {
        return false;
    }

    @Override
    public boolean showAnchor() {
        return true;
    }

    @Override
    public boolean showFollow() {
        return true;
    }

    @Override
    public boolean showIndexability() {
        return true;
    }

    @Override
    public boolean showStatusCode() {
        return false;
    }

    @Override
    public boolean showHiddenLinks() {
        return false;
    }

    @Override
    public boolean showDuplicates() {
        return true;
    }

    @Override
    public boolean isSourceBased() {
        return false;
    }

    /**
     * Subclass hook that decides whether a resolved rel=prev/next target belongs in the report. It
     * is called once per distinct target URL, and only after that URL was found in the results.
     */
    protected abstract boolean includeUrl(final AbstractSpiderUrl url, final ResultsManager results);

    @SneakyThrows
    private SpiderURLList buildUrlList(final ResultsManager results, final WasCancelledChecker wasCancelledChecker) {
        final Set<String> linkedRelPrevNext = collectRelPrevNextUrls(results, wasCancelledChecker);
        final SpiderURLList filteredUrlList =
            new SpiderURLList(new ResponseCodeDisplayStrategy(results.getStorage(), spiderConfig));
        // Iteration follows the HashSet's order, so the list is not in the order in which the
        // links were found.
        for (final String url : linkedRelPrevNext) {
            final AbstractSpiderUrl nextSpiderURL = results.getUrlData(url);
            // Targets with no URL data resolve to null and are skipped before includeUrl sees
            // them.
            if (nextSpiderURL != null && includeUrl(nextSpiderURL, results)) {
                filteredUrlList.add(nextSpiderURL);
            }
            wasCancelledChecker.check();
        }
        return filteredUrlList;
    }

    // Collect rel prev/next urls
    @SneakyThrows
    private Set<String> collectRelPrevNextUrls(final ResultsManager results, final WasCancelledChecker wasCancelledChecker) {
        logger.info("Finding all pages referenced as a rel=prev or rel=next");
        // A set, so a page named several times is looked up only once. For example, page 2 cited
        // as next by page 1 and as prev by page 3 gives one entry.
        final Set<String> linkedRelPrevNext = new HashSet<>();
        // Only pages listed under the pagination tab's linked filter are scanned for prev/next
        // links.
        final SpiderURLList paginationUrls = results.getUrlList(PaginationTab.paginationName,
            PaginationTab.linkedKey);
        for (int i = 0; i < paginationUrls.size(); i++) {
            final AbstractSpiderUrl paginatedPage = paginationUrls.get(i);
            // Both link kinds are merged. Only the target URL of each link is kept; its source and
            // kind are dropped.
            paginatedPage.getRelPrevLinks().forEach(link -> linkedRelPrevNext.add(link.getUrl()));
            paginatedPage.getRelNextLinks().forEach(link -> linkedRelPrevNext.add(link.getUrl()));
            wasCancelledChecker.check();
        }
        logger.info("Found " + linkedRelPrevNext.size() + " next/prev links");
        return linkedRelPrevNext;
    }

}
