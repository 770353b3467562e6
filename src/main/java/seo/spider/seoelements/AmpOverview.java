/*
 * Sorts internal AMP pages into named filter lists as pages are processed or removed. Each
 * relevant page goes into "All" and into every list whose check it fails. Three link-index
 * processors handle the canonical-based lists, because those depend on other pages that may not
 * have been crawled yet. processData adds a page and then refreshes every processor with that URL,
 * so pages waiting on it are re-tested. removeData undoes a page's effects. processData never
 * fills "Non-200 Response" or "Missing <html amp> Tag"; those two lists are named in the analysis
 * spec and are emptied by AmpCrawlAnalysisClearTask.
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.displaystrategy.UpdateModeDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.AmpHtmlLink;
import uk.co.mivotor.seospider.data.AmpHtmlValidationData;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.PageIndexability;
import uk.co.mivotor.seospider.storage.MultiMapFactory;
import uk.co.mivotor.seospider.storage.ResultsCache;
import uk.co.mivotor.utils.functional.Callback;

public class AmpOverview extends OverviewTab {

    /**
     * These names are passed to the superclass as the filters, in this order. Each one must match
     * a key in urlListsByKey exactly, because a HashMap lookup with any other string returns null.
     */
    private static final String[] filterNames = new String[] { "All",
                                                                "Non-200 Response",
                                                                "Non-Confirming Canonical",
                                                                "Missing Non-AMP Canonical",
                                                                "Non-Indexable Canonical",
                                                                "Indexable",
                                                                "Non-Indexable",
                                                                "Missing <html amp> Tag",
                                                                "Missing/Invalid <!doctype html> Tag",
                                                                "Missing <head> Tag",
                                                                "Missing <body> Tag",
                                                                "Missing Canonical",
                                                                "Missing/Invalid <meta charset> Tag",
                                                                "Missing/Invalid <meta viewport> Tag",
                                                                "Missing/Invalid AMP Script",
                                                                "Missing/Invalid AMP Boilerplate",
                                                                "Contains Disallowed HTML",
                                                                "Other Validation Errors" };

    /**
     * Maps each filter name to its list. It is package-private so the clear task can reach it, and
     * createProcessor hands some of these same list objects to the processors.
     */
    final Map<String, SpiderURLList> urlListsByKey = new HashMap<>();

    /**
     * The crawl data is read through this supplier each time it is needed, so the processors
     * always see the current URL map.
     */
    final Supplier<SpiderResultsBundle> resultsSupplier;
    final ResultsCache store;
    private final LinkIndexProcessor nonConfirmingCanonical;
    private final LinkIndexProcessor missingNonAmpCanonical;
    private final LinkIndexProcessor nonIndexableCanonical;

    /**
     * Filled by createProcessor and used only by clearResults to wipe each processor's index.
     */
    private final List<LinkIndexProcessor> processors = new ArrayList<>();
    private final SpiderConfig config;

    public AmpOverview(ResultsManager manager, ResultsCache store, MultiMapFactory indexManager) {
        super(filterNames);
        config = manager.getConfig();
        resultsSupplier = manager::getCrawlData;
        // "All" and most lists use DURING_CRAWL display. Only the two analysis-owned lists use
        // DURING_ANALYSIS.
        urlListsByKey.put("All", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Non-200 Response", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_ANALYSIS,manager)));
        urlListsByKey.put("Non-Confirming Canonical", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Missing Non-AMP Canonical", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Non-Indexable Canonical", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));

        urlListsByKey.put("Indexable", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Non-Indexable", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));

        urlListsByKey.put("Missing <html amp> Tag", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_ANALYSIS,manager)));
        urlListsByKey.put("Missing/Invalid <!doctype html> Tag", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Missing <head> Tag", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Missing <body> Tag", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Missing Canonical", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Missing/Invalid <meta charset> Tag", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Missing/Invalid <meta viewport> Tag", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Missing/Invalid AMP Script", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Missing/Invalid AMP Boilerplate", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Contains Disallowed HTML", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));
        urlListsByKey.put("Other Validation Errors", new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL,manager)));

        this.store = store;

        // This must run after the lists are put into the map and after resultsSupplier is set,
        // because createProcessor reads both. notLinkedFrom is true when the target page lists no
        // amphtml link back to this page.
        nonConfirmingCanonical = createProcessor("AmpHtmlNonConfirmingCanonicalProcessor", "Non-Confirming Canonical", store, indexManager,
                this::notLinkedFrom);
        // The predicate is true when the linked target is itself an AMP page.
        missingNonAmpCanonical = createProcessor("AmpHtmlMissingNonAmpCanonicalProcessor", "Missing Non-AMP Canonical", store, indexManager,
                (page, ampUrl) -> isAmp(ampUrl));
        // The predicate is true when the linked target fails the indexability test under the
        // current config.
        nonIndexableCanonical = createProcessor("AmpHtmlNonIndexableCanonicalProcessor", "Non-Indexable Canonical", store, indexManager,
                (page, ampUrl) -> isNonIndexable(ampUrl));
    }

    @Override
    public String getTabName() {
        return "AMP";
    }

    @Override
    public OverviewChartData getChartData() {
        return OverviewChartData.empty();
    }

    @Override
    public boolean isFilterable(String filterName) {
        return !filterName.equals("All");
    }

    @Override
    public SpiderURLList getUrlList(String key) {
        return urlListsByKey.get(key);
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        return url.isInternal() && url.isAmp();
    }

    @Override
    public Optional<CrawlAnalysisTask> getAnalysisSpec() {
        // The task names the two lists it affects as one string, "Missing <html amp> Tag, Non-200
        // Response". It supplies factories for the analysis task and for the matching clear task.
        return Optional.of(new CrawlAnalysisTask(() -> new AmpCrawlAnalysis(this),
                                                 () -> new AmpCrawlAnalysisClearTask(this),
                "AmpHtmlCrawlAnalysis",
                "AMP",
                StringUtils.join(Arrays.asList("Missing <html amp> Tag", "Non-200 Response"), ", "),
                true));
    }

    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode) {
        // The processor calls run only for relevant pages, through the summary callback.
        applyToPage(url, s -> urlListsByKey.get(s).add(url),
                () -> {
                    nonConfirmingCanonical.process(url);

                    applyNonAmpCheck(url, s -> urlListsByKey.get(s).add(url));

                    nonIndexableCanonical.process(url);
                });
        // The refreshes run for every URL, relevant or not. An arriving non-AMP canonical target
        // may be exactly what AMP pages parked in an index were waiting for.
        nonConfirmingCanonical.refresh(url);
        missingNonAmpCanonical.refresh(url);
        nonIndexableCanonical.refresh(url);
    }

    @Override
    public void removeData(AbstractSpiderUrl url) {
        applyToPage(url,
                s -> urlListsByKey.get(s).remove(url),
                () -> {
                    nonConfirmingCanonical.update(url);

                    // This mirrors applyNonAmpCheck. A page with a self-referencing canonical was
                    // added to the list directly rather than through the processor, so it is
                    // removed directly too.
                    if (url.getCanonicalLinks().stream().anyMatch(Link::isSelfReferencing)) {
                        urlListsByKey.get("Missing Non-AMP Canonical").remove(url);
                    } else {
                        missingNonAmpCanonical.update(url);
                    }

                    nonIndexableCanonical.update(url);
                });
    }

    @Override
    public void clearResults() {
        // The processors' own lists are among these values. LinkIndexProcessor.clear only wipes
        // the index, so both calls are needed.
        urlListsByKey.values().forEach(SpiderURLList::clear);
        processors.forEach(LinkIndexProcessor::clear);
    }

    @Override
    public int getTotalCount(String key) {
        // The key is ignored, so every filter reports the size of "All" as its total.
        return urlListsByKey.get("All").size();
    }

    @Override
    public String getDescription(String key) {
        return "Internal AMP URLs";
    }

    private void applyNonAmpCheck(AbstractSpiderUrl page, Consumer<String> callback) {
        // A self-referencing canonical marks the page straight away and skips the missing non-AMP
        // processor.
        if (page.getCanonicalLinks().stream().anyMatch(Link::isSelfReferencing)) {
            callback.accept("Missing Non-AMP Canonical");
            return;
        }
        missingNonAmpCanonical.process(page);
    }

    /**
     * Runs the same checks for add and remove, so the lists a page joins are the lists it later
     * leaves. This holds as long as its validation data and indexability give the same answers
     * both times.
     */
    private void applyToPage(AbstractSpiderUrl page, Consumer<String> urlList, Callback summaryCall) {
        if (isRelevant(page)) {
            urlList.accept("All");

            // Every relevant page is expected to carry validation data of this type. A different
            // type would fail the cast.
            AmpHtmlValidationData ampData = (AmpHtmlValidationData) page.getAmpValidation().get();

            checkDoctype(ampData, urlList);
            checkHead(ampData, urlList);
            checkBody(ampData, urlList);
            checkCanonical(ampData, urlList);

            checkCharset(ampData, urlList);
            checkViewport(ampData, urlList);
            checkAmpScript(ampData, urlList);
            checkBoilerplate(ampData, urlList);

            // Both calls use the same hasNoIssues test with the same config, in opposite sense, so
            // a page lands in exactly one of "Indexable" and "Non-Indexable".
            applyIndexable(page, urlList);
            applyNonIndexable(page, urlList);

            checkDisallowedHtml(ampData, urlList);
            checkOtherErrors(ampData, urlList);

            summaryCall.call();
        }
    }

    private void checkDoctype(AmpHtmlValidationData ampData, Consumer<String> urlList) {
        if (!ampData.hasValidDoctype()) {
            urlList.accept("Missing/Invalid <!doctype html> Tag");
        }
    }

    private void checkHead(AmpHtmlValidationData ampData, Consumer<String> urlList) {
        if (!ampData.hasHead()) {
            urlList.accept("Missing <head> Tag");
        }
    }

    private void checkBody(AmpHtmlValidationData ampData, Consumer<String> urlList) {
        if (!ampData.hasBody()) {
            urlList.accept("Missing <body> Tag");
        }
    }

    private void checkCanonical(AmpHtmlValidationData ampData, Consumer<String> urlList) {
        if (!ampData.hasCanonical()) {
            urlList.accept("Missing Canonical");
        }
    }

    private boolean notLinkedFrom(PageData page, AbstractSpiderUrl canonical) {
        return canonical.getAmpHtmlLinks()
                .stream()
                .map(AmpHtmlLink::getUrl)
                .noneMatch(s -> s.equals(page.getUrl()));
    }

    private boolean isAmp(AbstractSpiderUrl url) {
        return url.isAmp();
    }

    private boolean isNonIndexable(AbstractSpiderUrl url) {
        return !PageIndexability.hasNoIssues(url, config);
    }

    private void checkCharset(AmpHtmlValidationData ampData, Consumer<String> urlList) {
        if (!ampData.hasValidCharset()) {
            urlList.accept("Missing/Invalid <meta charset> Tag");
        }
    }

    private void checkViewport(AmpHtmlValidationData ampData, Consumer<String> urlList) {
        if (!ampData.hasValidViewport()) {
            urlList.accept("Missing/Invalid <meta viewport> Tag");
        }
    }

    private void checkAmpScript(AmpHtmlValidationData ampData, Consumer<String> urlList) {
        if (!ampData.hasValidAmpScript()) {
            urlList.accept("Missing/Invalid AMP Script");
        }
    }

    private void checkBoilerplate(AmpHtmlValidationData ampData, Consumer<String> urlList) {
        if (!ampData.hasValidBoilerplate()) {
            urlList.accept("Missing/Invalid AMP Boilerplate");
        }
    }

    private void applyIndexable(AbstractSpiderUrl url, Consumer<String> urlList) {
        if (PageIndexability.hasNoIssues(url, config)) {
            urlList.accept("Indexable");
        }
    }

    private void applyNonIndexable(AbstractSpiderUrl url, Consumer<String> urlList) {
        if (!PageIndexability.hasNoIssues(url, config)) {
            urlList.accept("Non-Indexable");
        }
    }

    private void checkDisallowedHtml(AmpHtmlValidationData ampData, Consumer<String> urlList) {
        if (ampData.containsDisallowedHtml()) {
            urlList.accept("Contains Disallowed HTML");
        }
    }

    private void checkOtherErrors(AmpHtmlValidationData ampData, Consumer<String> urlList) {
        if (ampData.hasOtherErrors()) {
            urlList.accept("Other Validation Errors");
        }
    }

    /**
     * Binds a new AmpLinkProcessor to the list stored under urlListKey. The processor is also
     * registered so that clearResults clears its index.
     */
    private LinkIndexProcessor createProcessor(String indexName,
                                               String urlListKey,
                                               ResultsCache store,
                                               MultiMapFactory indexManager,
                                               BiPredicate<PageData, AbstractSpiderUrl> statusCheck) {
        AmpLinkProcessor processor = new AmpLinkProcessor(indexName,
                urlListsByKey.get(urlListKey),
                resultsSupplier,
                store,
                indexManager,
                statusCheck);

        processors.add(processor);

        return processor;
    }

}
