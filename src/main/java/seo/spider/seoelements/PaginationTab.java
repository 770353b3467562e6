/*
 * Keeps pagination lists for internal HTML pages whose status class is 2. As each page is
 * processed, processCrawl runs it through checks that add it to the linked and branch lists, the
 * outlink-mismatch list, the non-indexable list and the multiple-links list. Two
 * LinkedElementsFilter processors fill the lists under pendingKey and sequenceErrorKey from the
 * pages' links and are given every processed or removed page. The two lists built in
 * DURING_ANALYSIS mode are filled by PaginationRunTask and emptied by PaginationClearTask, both
 * built through getAnalysisSpec. listsByKey, pageSupplier and dataStore are package-visible so
 * that those tasks can reach them.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.PaginationDisplayStrategy;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.PageIndexability;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.storage.MultiMapFactory;
import uk.co.mivotor.seospider.storage.ResultsCache;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.functional.Callback;

/**
 * The pagination tab, listing internal HTML pages and their rel next/prev pagination issues.
 */
public class PaginationTab extends OverviewTab
{
    public static final String paginationName = UiStrings.paginationTabTitle();

    /**
     * These labels also serve as keys of listsByKey, alongside the literal "All", which
     * PaginationRunTask looks up by the same text.
     */
    public static final String linkedKey = UiStrings.paginationFilterContainsPagination();
    public static final String htmlBranchKey = UiStrings.paginationFilterFirstPage();
    public static final String otherBranchKey = UiStrings.paginationFilterPaginatedGreaterThan2Pages();
    public static final String duplicateKey = UiStrings.paginationFilterNotInAnchorTag();
    public static final String pendingKey = UiStrings.paginationFilterNon200Urls();
    public static final String analysisKey = UiStrings.paginationFilterUnlinkedUrls();
    public static final String inconsistentKey = UiStrings.paginationFilterNonIndexable();
    public static final String multipleKey = UiStrings.paginationFilterMultiplePaginationUrls();
    public static final String sequenceAnalysisKey = UiStrings.paginationFilterPaginationLoop();
    public static final String sequenceErrorKey = UiStrings.paginationFilterSequenceError();

    private static final String[] tabKeys = { "All", linkedKey, htmlBranchKey, otherBranchKey,
                                              duplicateKey, pendingKey, analysisKey,
                                              inconsistentKey, multipleKey, sequenceAnalysisKey, sequenceErrorKey };

    /**
     * Package-visible so PaginationRunTask and PaginationClearTask can read and fill the analysis
     * lists.
     */
    final Map<String, SpiderURLList> listsByKey = new HashMap<>();

    private final LinkIndexProcessor pendingLinkProcessor;
    private final LinkIndexProcessor sequenceErrorProcessor;
    final Supplier<SpiderResultsBundle> pageSupplier;
    final ResultsCache dataStore;
    private final SpiderConfig config;


    public PaginationTab(Supplier<SpiderResultsBundle> pageSupplier,
                         ResultsCache dataStore,
                         MultiMapFactory multiMapFactory,
                         SpiderConfig config)
    {
        super(tabKeys);
        // config has to be set before the createList calls below, which pass it to each list's
        // display strategy.
        this.config = config;

        listsByKey.put("All", createList(UpdateMode.DURING_CRAWL));
        listsByKey.put(linkedKey, createList(UpdateMode.DURING_CRAWL));
        listsByKey.put(htmlBranchKey, createList(UpdateMode.DURING_CRAWL));
        listsByKey.put(otherBranchKey, createList(UpdateMode.DURING_CRAWL));
        listsByKey.put(duplicateKey, createList(UpdateMode.DURING_CRAWL));
        listsByKey.put(pendingKey, createList(UpdateMode.DURING_CRAWL));
        // The two analysis lists are built in DURING_ANALYSIS mode, and every other list in
        // DURING_CRAWL mode.
        listsByKey.put(analysisKey, createList(UpdateMode.DURING_ANALYSIS));
        listsByKey.put(inconsistentKey, createList(UpdateMode.DURING_CRAWL));
        listsByKey.put(multipleKey, createList(UpdateMode.DURING_CRAWL));
        listsByKey.put(sequenceAnalysisKey, createList(UpdateMode.DURING_ANALYSIS));
        listsByKey.put(sequenceErrorKey, createList(UpdateMode.DURING_CRAWL));

        // Fills the pendingKey list; its predicate is true when the url argument does not have a
        // success response.
        pendingLinkProcessor =
                new LinkedElementsFilter("PaginationPendingLinkProcessor", listsByKey.get(pendingKey), pageSupplier,
                        dataStore, multiMapFactory, (page, url) -> !ResponseCodes.isSuccess(url));
        // Fills the sequenceErrorKey list; its predicate is true when isPaginationMismatch is
        // false for the page and url pair.
        sequenceErrorProcessor =
                new LinkedElementsFilter("PaginationSequenceErrorProcessor", listsByKey.get(sequenceErrorKey),
                        pageSupplier, dataStore, multiMapFactory, (page, url) -> !isPaginationMismatch(page, url));

        this.pageSupplier = pageSupplier;
        this.dataStore = dataStore;
    }


    @Override
    public String getTabName()
    {
        return paginationName;
    }


    @Override
    public OverviewChartData getChartData()
    {
        // No colours are given, so chart data is created empty.
        return OverviewChartData.create();
    }


    @Override
    public boolean isFilterable(String name)
    {
        return !"All".equals(name);
    }


    @Override
    public SpiderURLList getUrlList(String name)
    {
        return listsByKey.get(name);
    }


    /**
     * See if a crawled url belongs in this tab
     *
     * @param url the url
     * @return true if the url is internal, has HTML content and a 2xx response.
     */
    @Override
    public boolean isRelevant(AbstractSpiderUrl url)
    {
        // Status class 2 is checked directly, so redirects and error responses never enter this
        // tab's own lists.
        return url.isInternal() && SpiderContentTypes.isHtmlResource(url) && ResponseCodes.getStatusClass(url) == 2;
    }


    /**
     * Process the url, adding it to the matching lists and link processors
     *
     * @param url the incoming data
     * @param mode the process mode
     */
    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode)
    {
        // Both processors are handed the URL only inside the callback, so only when it passes
        // isRelevant.
        processCrawl(url, list -> list.add(url),
                () -> {
                    pendingLinkProcessor.process(url);
                    sequenceErrorProcessor.process(url);
                });

        // The refresh calls run for every URL, relevant or not, so the processors also see pages
        // outside this tab.
        pendingLinkProcessor.refresh(url);
        sequenceErrorProcessor.refresh(url);
    }


    /**
     * Remove the url from the lists and link processors
     *
     * @param url the incoming url
     */
    @Override
    public void removeData(AbstractSpiderUrl url)
    {
        // The empty callback means removal never calls process on the processors; update below
        // runs for every URL.
        processCrawl(url, list -> list.remove(url),
                () -> {
                });
        pendingLinkProcessor.update(url);
        sequenceErrorProcessor.update(url);
    }


    /**
     * Clear the results
     */
    @Override
    public void clearResults()
    {
        listsByKey.values().forEach(SpiderURLList::clear);
        pendingLinkProcessor.clear();
        sequenceErrorProcessor.clear();
    }


    @Override
    public Optional<CrawlAnalysisTask> getAnalysisSpec()
    {
        // Each run and each clear builds a new task from these suppliers. The description is the
        // two analysis filter labels joined by a comma and a space, with the loop filter first.
        return Optional.of(new CrawlAnalysisTask(() -> new PaginationRunTask(this),
                        () -> new PaginationClearTask(this),
                        "PaginationCrawlAnalysis",
                        paginationName, StringUtils.join(Arrays.asList(sequenceAnalysisKey, analysisKey), ", "), true));
    }


    /**
     * Get the total number of spider urls written to the tab
     *
     * @return the total count
     */
    @Override
    public int getTotalCount(String name)
    {
        // The name is ignored; the total is always the size of the "All" list.
        return listsByKey.get("All").size();
    }


    /**
     * Get a description of SpiderUrls in this group
     *
     * @return the description
     */
    @Override
    public String getDescription(String name)
    {
        return "Internal HTML pages with 2xx response";
    }


    /**
     * A page with any rel next or prev link goes into the linked list. It also goes into exactly
     * one of the two branch lists, depending on whether it is the first page (a next link and no
     * prev link).
     */
    private void updateLists(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer)
    {
        if (hasLinks(url))
        {
            consumer.accept(listsByKey.get(linkedKey));

            // A page with a next link and no prev link goes to the first-page branch; every other
            // linked page, prev-only ones included, goes to the other branch.
            if (url.hasNextButNoPrev())
            {
                consumer.accept(listsByKey.get(htmlBranchKey));
            }
            else
            {
                consumer.accept(listsByKey.get(otherBranchKey));
            }
        }
    }



    private boolean hasLinks(AbstractSpiderUrl url)
    {
        // True when the page has at least one rel next or rel prev link.
        return !url.getRelNextLinks().isEmpty() ||
               !url.getRelPrevLinks().isEmpty();
    }



    /**
     * Flags the page when any rel next or prev link has a destination that no outlink of the page
     * shares. Having no links in a direction never flags that direction.
     */
    private void updateDuplicates(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer)
    {
        // With a rel next link to /p2 and outlinks to /p2 and /p3, nextUnmatched is false; if the
        // page also has a rel prev link to /p0 and no outlink to /p0, prevUnmatched makes the page
        // flagged.
        boolean nextUnmatched = url.getRelNextLinks().stream().anyMatch(e -> !hasMatchingLink(e.getDestination(), url));
        boolean prevUnmatched = url.getRelPrevLinks().stream().anyMatch(e -> !hasMatchingLink(e.getDestination(), url));

        if ((!url.getRelNextLinks().isEmpty() && nextUnmatched) ||
            (!url.getRelPrevLinks().isEmpty() && prevUnmatched))
        {
            consumer.accept(listsByKey.get(duplicateKey));
        }
    }

    /**
     * Exact, case-sensitive comparison with each outlink's destination. An empty outlink list
     * gives false.
     */
    private boolean hasMatchingLink(String name, AbstractSpiderUrl url)
    {
        return url.getOutlinks().stream().anyMatch(link -> link.getDestination().equals(name));
    }


    private void updateInconsistent(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer)
    {
        // A page is listed here only if it has a rel next or prev link and PageIndexability
        // reports an issue for it under the current config.
        if (hasLinks(url) &&
            !PageIndexability.hasNoIssues(url, config))
        {
            consumer.accept(listsByKey.get(inconsistentKey));
        }
    }


    private void updateMultiple(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer)
    {
        // The two directions are counted apart, so one next link and one prev link do not flag a
        // page, while two next links do.
        if (url.getRelNextLinks().size() > 1 ||
            url.getRelPrevLinks().size() > 1)
        {
            consumer.accept(listsByKey.get(multipleKey));
        }
    }


    private boolean isPaginationMismatch(PageData page,
                                         AbstractSpiderUrl url)
    {
        // Same-address pairs never count. Otherwise the pair counts when the two pages link to
        // each other in either of the directions checked below.
        return !isSelfReferencing(page, url) &&
               (isMutualPrevLink(page, url) || isMutualNextLink(page, url));
    }

    private boolean isSelfReferencing(PageData page,
                                      AbstractSpiderUrl url)
    {
        return page.getAddress().equals(url.getAddress());
    }

    private boolean isMutualPrevLink(PageData page,
                                     AbstractSpiderUrl url)
    {
        // Because getPrevUrls streams rel next destinations and getNextUrls streams rel prev ones,
        // this is true when page has a rel next link to url and url has a rel prev link back to
        // page. For example, P1 next to P2 and P2 prev to P1 gives true for page P1 and url P2.
        boolean prevMatch = getPrevUrls(page).anyMatch(e -> e.equals(url.getAddress()));
        boolean nextMatch = getNextUrls(url).anyMatch(e -> e.equals(page.getAddress()));

        return prevMatch && nextMatch;
    }

    private boolean isMutualNextLink(PageData page,
                                     AbstractSpiderUrl url)
    {
        // The opposite pairing: page has a rel prev link to url and url has a rel next link back
        // to page.
        boolean nextMatch = getNextUrls(page).anyMatch(e -> e.equals(url.getAddress()));
        boolean prevMatch = getPrevUrls(url).anyMatch(e -> e.equals(page.getAddress()));

        return nextMatch && prevMatch;
    }

    /**
     * Both helpers compare link destinations as addresses against getAddress().
     */
    private static Stream<String> getPrevUrls(PageData page)
    {
        // Streams the destinations of the page's rel next links.
        return page.getRelNextLinks().stream().map(Link::getDestination);
    }

    private static Stream<String> getNextUrls(PageData page)
    {
        // Streams the destinations of the page's rel prev links.
        return page.getRelPrevLinks().stream().map(Link::getDestination);
    }





    private void processCrawl(AbstractSpiderUrl url,
                              Consumer<SpiderURLList> consumer,
                              Callback callback)
    {
        // An irrelevant URL touches no list and skips the callback. A relevant one updates the
        // "All" list first, then each check in turn, and the callback runs last.
        if (isRelevant(url))
        {
            consumer.accept(listsByKey.get("All"));
            updateLists(url, consumer);
            updateDuplicates(url, consumer);
            updateInconsistent(url, consumer);
            updateMultiple(url, consumer);
            callback.call();
        }
    }


    private SpiderURLList createList(UpdateMode updateMode)
    {
        // Each list gets its own display strategy with the given update mode and the tab's config.
        return new SpiderURLList(new PaginationDisplayStrategy(updateMode, config));
    }
}
