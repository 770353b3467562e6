/*
 * Sorts crawled pages into hreflang tabs, one SpiderURLList per tab, found through listsByTab. For
 * each internal 2xx HTML page, dispatch feeds the page to the All list, to either the empty or the
 * with-links list, and to the lists for rule checks on its hreflang links, then hands the page to
 * five link processors that fill the confirmation-link tabs. processData and removeData both go
 * through dispatch, passing add or remove as the list action, so the same checks decide where a
 * page is added and where it is removed. The unlinked-URL tab is filled only by the analysis from
 * getAnalysisSpec, where HreflangRunTask walks allUrls and HreflangClearTask empties that tab.
 */
package seo.spider.seoelements;

import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterAll;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterContainsHreflang;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterIncorrectLanguageCodes;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterInconsistentLanguageConfirmationLinks;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterMissing;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterMissingConfirmationLinks;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterMissingSelfReference;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterMissingXDefault;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterMultipleEntries;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterNoIndexConfirmationLinks;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterNon200Urls;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterNonCanonicalConfirmationLinks;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterNotUsingCanonical;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangFilterUnlinkedUrls;
import static uk.co.mivotor.seospider.strings.UiStrings.hreflangTabTitle;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Supplier;

import seo.spider.displaystrategy.HreflangDisplayStrategy;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;
import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.storage.MultiMapFactory;
import uk.co.mivotor.seospider.storage.ResultsCache;

/**
 * Overview handles hreflang data.
 */
public class HreflangOverview extends OverviewTab {
    /**
     * Tab labels come from UiStrings and also serve as the keys of listsByTab.
     */
    public static final String OVERVIEW_NAME = hreflangTabTitle();

    public static final String ALL_TAB = hreflangFilterAll();
    public static final String WITH_LINKS_TAB = hreflangFilterContainsHreflang();

    public static final String NON_200_TAB = hreflangFilterNon200Urls();
    public static final String ANALYSIS_TAB = hreflangFilterUnlinkedUrls();
    public static final String MISSING_CONFIRMATION_TAB = hreflangFilterMissingConfirmationLinks();
    public static final String CANONICAL_TAB = hreflangFilterNonCanonicalConfirmationLinks();
    public static final String NO_INDEX_TAB = hreflangFilterNoIndexConfirmationLinks();
    public static final String INCONSISTENT_LANGUAGE_TAB = hreflangFilterInconsistentLanguageConfirmationLinks();
    /**
     * PENDING_TAB carries the incorrect-language-codes label and maps to invalidHreflangUrls.
     */
    public static final String PENDING_TAB = hreflangFilterIncorrectLanguageCodes();
    public static final String DUPLICATE_TAB = hreflangFilterMultipleEntries();
    /**
     * RECIPROCAL_TAB carries the not-using-canonical label; UNMATCHED_TAB carries missing self
     * reference, NON_HTML_TAB missing x-default, and EMPTY_TAB missing hreflang.
     */
    public static final String RECIPROCAL_TAB = hreflangFilterNotUsingCanonical();
    public static final String UNMATCHED_TAB = hreflangFilterMissingSelfReference();
    public static final String NON_HTML_TAB = hreflangFilterMissingXDefault();
    public static final String EMPTY_TAB = hreflangFilterMissing();

    /**
     * This array sets the order handed to OverviewTab, which differs from the declaration order
     * above: INCONSISTENT_LANGUAGE_TAB comes before CANONICAL_TAB, and UNMATCHED_TAB before
     * RECIPROCAL_TAB.
     */
    public static final String[] tabNames = {
            ALL_TAB,
            WITH_LINKS_TAB,
            NON_200_TAB,
            ANALYSIS_TAB,
            MISSING_CONFIRMATION_TAB,
            INCONSISTENT_LANGUAGE_TAB,
            CANONICAL_TAB,
            NO_INDEX_TAB,
            PENDING_TAB,
            DUPLICATE_TAB,
            UNMATCHED_TAB,
            RECIPROCAL_TAB,
            NON_HTML_TAB,
            EMPTY_TAB
    };

    /**
     * Package-private because HreflangRunTask iterates it and sizes its loop from it.
     */
    final SpiderURLList allUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));

    private final SpiderURLList withLinksUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));

    private final SpiderURLList non200Urls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));
    /**
     * The only list using DURING_ANALYSIS; it is filled by HreflangRunTask and emptied by
     * HreflangClearTask, never by dispatch.
     */
    final SpiderURLList analysisUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_ANALYSIS));
    private final SpiderURLList missingConfirmUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));
    private final SpiderURLList inconsistentLangUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));
    private final SpiderURLList canonicalUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));
    private final SpiderURLList noIndexUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));
    private final SpiderURLList invalidHreflangUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));
    private final SpiderURLList duplicateUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));
    private final SpiderURLList unmatchedUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));
    private final SpiderURLList reciprocalUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));
    private final SpiderURLList missingXDefaultUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));
    private final SpiderURLList emptyUrls = new SpiderURLList(new HreflangDisplayStrategy(UpdateMode.DURING_CRAWL));

    /**
     * Processors own the confirmation-link lists; this overview only forwards page events to them.
     */
    private final List<LinkIndexProcessor> linkProcessors;

    /**
     * Both are package-private so HreflangRunTask can look up target pages and their cached link
     * details.
     */
    final Supplier<SpiderResultsBundle> resultsSupplier;
    final ResultsCache linkConfig;

    /**
     * Each tab label maps to exactly one list, and getUrlList returns null for any label not put
     * here.
     */
    private final Map<String, SpiderURLList> listsByTab = new HashMap<>();

    public HreflangOverview(Supplier<SpiderResultsBundle> resultsSupplier, ResultsCache linkConfig, MultiMapFactory linkListFactory) {
        super(tabNames);
        this.resultsSupplier = resultsSupplier;
        this.linkConfig = linkConfig;
        // Each processor gets its target list and a predicate that holds when the matching set on
        // the element it tests is non-empty. The list is unmodifiable, so the set of processors is
        // fixed after construction.
        linkProcessors = Collections.unmodifiableList(Arrays.asList(
                new HrefLangFilteredElement("non200LinkProcessor", non200Urls, resultsSupplier, linkConfig, linkListFactory, e -> !e.getNon200Urls().isEmpty()),
                new HrefLangFilteredElement("missingConfirmationLinkProcessor", missingConfirmUrls, resultsSupplier, linkConfig, linkListFactory, e -> !e.getMissingUrls().isEmpty()),
                new HrefLangFilteredElement("CanonicalConfirmationLinkProcessor", canonicalUrls, resultsSupplier, linkConfig, linkListFactory, e -> !e.getNonCanonicalUrls().isEmpty()),
                new HrefLangFilteredElement("NoIndexConfirmationLinkProcessor", noIndexUrls, resultsSupplier, linkConfig, linkListFactory, e -> !e.getNoIndexLinks().isEmpty()),
                new HrefLangFilteredElement("InconsistentLanguageConfirmationLinkProcessor", inconsistentLangUrls, resultsSupplier, linkConfig, linkListFactory, e -> !e.getInconsistentLanguageLinks().isEmpty())
        ));

        listsByTab.put(ALL_TAB, allUrls);
        listsByTab.put(WITH_LINKS_TAB, withLinksUrls);
        listsByTab.put(NON_200_TAB, non200Urls);
        listsByTab.put(ANALYSIS_TAB, analysisUrls);
        listsByTab.put(MISSING_CONFIRMATION_TAB, missingConfirmUrls);
        listsByTab.put(INCONSISTENT_LANGUAGE_TAB, inconsistentLangUrls);
        listsByTab.put(CANONICAL_TAB, canonicalUrls);
        listsByTab.put(NO_INDEX_TAB, noIndexUrls);
        listsByTab.put(PENDING_TAB, invalidHreflangUrls);
        listsByTab.put(DUPLICATE_TAB, duplicateUrls);
        listsByTab.put(UNMATCHED_TAB, unmatchedUrls);
        listsByTab.put(RECIPROCAL_TAB, reciprocalUrls);
        listsByTab.put(NON_HTML_TAB, missingXDefaultUrls);
        listsByTab.put(EMPTY_TAB, emptyUrls);
    }


    // NAME
    @Override
    public String getTabName() {
        return OVERVIEW_NAME;
    }

    // CHART
    @Override
    public OverviewChartData getChartData() {
        return OverviewChartData.create();
    }

    // TAB
    @Override
    public boolean isFilterable(String tabName) {
        // Every tab except All can be filtered.
        return !ALL_TAB.equals(tabName);
    }

    @Override
    public SpiderURLList getUrlList(String tabName) {
        return listsByTab.get(tabName);
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        // Only internal HTML pages with a 2xx status are tracked. Anything else is ignored by both
        // processData and removeData.
        return url.isInternal() && ResponseCodes.getStatusClass(url) == 2 && SpiderContentTypes.isHtmlResource(url);
    }

    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode) {
        // The mode is not used here. After dispatch, refresh runs on every processor for every
        // URL, including ones that fail isRelevant, such as a non-HTML page that hreflang links
        // point to.
        dispatch(url, t -> t.add(url), e -> e.process(url));
        linkProcessors.forEach(e -> e.refresh(url));
    }

    @Override
    public void removeData(AbstractSpiderUrl url) {
        // Processors get nothing through dispatch on removal; update is called on each of them for
        // every removed URL instead.
        dispatch(url, t -> t.remove(url), e -> { });
        linkProcessors.forEach(e -> e.update(url));
    }

    @Override
    public void clearResults() {
        // This also empties analysisUrls, since it is one of the mapped lists.
        listsByTab.values().forEach(SpiderURLList::clear);
        linkProcessors.forEach(LinkIndexProcessor::clear);
    }

    @Override
    public int getTotalCount(String tabName) {
        // The tab name is ignored: every tab reports the size of the All list.
        return listsByTab.get(ALL_TAB).size();
    }

    // DESCRIPTION
    @Override
    public String getDescription(String tabName) {
        // Every tab shows the same description.
        return "Internal pages with 2xx response";
    }

    // Analysis

    @Override
    public Optional<CrawlAnalysisTask> getAnalysisSpec() {
        // Suppliers are passed so that each run builds fresh tasks, and the run task's iterator
        // starts from allUrls as it is at that moment.
        return Optional.of(new CrawlAnalysisTask(
                () -> new HreflangRunTask(this),
                () -> new HreflangClearTask(this),
                "HreflangAnalysisTask",
                OVERVIEW_NAME,
                ANALYSIS_TAB,
                true));
    }

    private void acceptAll(Consumer<SpiderURLList> t) {
        t.accept(allUrls);
    }

    private void acceptInvalidHreflang(AbstractSpiderUrl url, Consumer<SpiderURLList> t) {
        // A page lands in PENDING_TAB when any hreflang link is invalid.
        if (url.getHreflangLinks().stream()
                .anyMatch(l -> !l.isValid())) {
            t.accept(invalidHreflangUrls);
        }
    }

    private void acceptDuplicate(AbstractSpiderUrl url, Consumer<SpiderURLList> t) {
        if (hasDuplicateUrl(url)) {
            t.accept(duplicateUrls);
        }
    }

    /**
     * Despite its name, this compares language codes, not URLs. The set ignores case, so "en-GB"
     * after "en-gb" makes add return false, and anyMatch stops at that first repeat.
     */
    private static boolean hasDuplicateUrl(AbstractSpiderUrl url) {
        TreeSet<String> links = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        return url.getHreflangLinks().stream()
                .anyMatch(l -> !links.add(l.getLanguageCode()));
    }

    private boolean hasAnyUrlIn(AbstractSpiderUrl url, List<String> targets) {
        // Matches by exact string equality through List.contains.
        return url.getHreflangLinks().stream().anyMatch(l -> targets.contains(l.getUrl()));
    }

    private void acceptUnmatched(AbstractSpiderUrl url, Consumer<SpiderURLList> t) {
        // A page with hreflang links is flagged when none of them points to its own URL or to the
        // hreflang target that HrefLangCrossReference gives for it; pages without links are never
        // flagged.
        if (!url.getHreflangLinks().isEmpty() && !hasAnyUrlIn(url, Arrays.asList(url.getUrl(), HrefLangCrossReference.getHreflangTarget(url)))) {
            t.accept(unmatchedUrls);
        }
    }

    private void acceptReciprocal(AbstractSpiderUrl url, Consumer<SpiderURLList> t) {
        // Flags a canonicalised page whose hreflang links include its own URL: page /a
        // canonicalised to /b, with an hreflang link to /a, is added.
        if (SeoElementChecks.isCanonicalised(url) && !url.getHreflangLinks().isEmpty() && hasAnyUrlIn(url, Arrays.asList(url.getUrl()))) {
            t.accept(reciprocalUrls);
        }
    }

    private boolean hasXDefault(AbstractSpiderUrl url) {
        return url.getHreflangLinks().stream().anyMatch(LinkDetails::isXDefault);
    }

    private void acceptMissingXDefault(AbstractSpiderUrl url, Consumer<SpiderURLList> t) {
        // A page with hreflang links joins this list only when none of those links is x-default.
        if (!url.getHreflangLinks().isEmpty() && !hasXDefault(url)) {
            t.accept(missingXDefaultUrls);
        }
    }

    /**
     * Every relevant page lands in exactly one of these two lists.
     */
    private final void acceptEmptyOrLinks(AbstractSpiderUrl url, Consumer<SpiderURLList> t) {
        if (url.getHreflangLinks().isEmpty()) {
            t.accept(emptyUrls);
        } else {
            t.accept(withLinksUrls);
        }
    }

    /**
     * The consumer t is either add or remove, so removal reaches the same lists only while the
     * page's hreflang data gives the same answers it gave when it was added.
     */
    private void dispatch(AbstractSpiderUrl url, Consumer<SpiderURLList> t, Consumer<LinkIndexProcessor> e) {
        if (isRelevant(url)) {
            acceptAll(t);
            acceptEmptyOrLinks(url, t);
            acceptInvalidHreflang(url, t);
            acceptDuplicate(url, t);
            acceptReciprocal(url, t);
            acceptUnmatched(url, t);
            acceptMissingXDefault(url, t);

            // Only relevant pages reach the processors through this consumer.
            linkProcessors.forEach(e);
        }
    }
}
