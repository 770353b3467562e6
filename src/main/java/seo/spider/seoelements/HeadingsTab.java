/*
 * Keeps one URL list per filter name and fills them as crawled URLs arrive. processData and
 * removeData run the same updateLists classification, with an add or a remove action. Only when
 * that accepts a page do they pass it on to the canonical processor, which was handed the
 * Non-Indexable Canonical list. The processor's predicate reads the config captured at
 * construction. clearResults empties the lists and the processor together, so neither keeps pages
 * the other dropped.
 */
package seo.spider.seoelements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.displaystrategy.UpdateModeDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageIndexability;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.storage.MultiMapFactory;
import uk.co.mivotor.seospider.storage.ResultsCache;

/**
 * The Canonicals tab: internal 2xx HTML pages sorted by their canonical links. Non-Indexable
 * Canonical depends on the canonical target, which may be crawled later, so a LinkIndexProcessor
 * holds the page until the target arrives.
 */
public class HeadingsTab extends OverviewTab {

    public static final String name = "Canonicals";

    public static final String allFilter = "All";

    public static final String[] filters = {allFilter, "Contains Canonical", "Self Referencing", "Canonicalised",
                                            "Missing", "Multiple", "Non-Indexable Canonical"};

    private final Map<String, SpiderURLList> listsByFilter = new HashMap<>();
    private final LinkIndexProcessor nonIndexableCanonical;
    private final SpiderConfig config;

    /**
     * Every filter, All included, gets its own list. The lists must exist before the processor is
     * built, because it takes the Non-Indexable Canonical one from the map.
     */
    public HeadingsTab(ResultsManager manager, ResultsCache store, MultiMapFactory indexManager) {
        super(filters);
        config = manager.getConfig();
        Supplier<SpiderResultsBundle> resultsSupplier = manager::getCrawlData;
        for (String filter : filters) {
            listsByFilter.put(filter, new SpiderURLList(new UpdateModeDisplayStrategy(UpdateMode.DURING_CRAWL, manager)));
        }
        // The predicate ignores the page itself. It is true when the page found for the canonical
        // target fails PageIndexability.hasNoIssues under this config.
        nonIndexableCanonical = new AmpLinkProcessor("CanonicalsNonIndexableCanonicalProcessor",
                listsByFilter.get("Non-Indexable Canonical"), resultsSupplier, store, indexManager,
                (page, canonical) -> !PageIndexability.hasNoIssues(canonical, config));
    }

    @Override
    public String getTabName() {
        return name;
    }

    @Override
    public OverviewChartData getChartData() {
        return OverviewChartData.create();
    }

    @Override
    public boolean isFilterable(String filter) {
        // Only All answers false; any other name, even an unknown one, answers true.
        return !allFilter.equals(filter);
    }

    @Override
    public SpiderURLList getUrlList(String filter) {
        return listsByFilter.get(filter);
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        // Status class 2 covers every 2xx code, so a 301 or 404 page is never listed here.
        // processData still refreshes it as a possible canonical target.
        return url.isInternal() && ResponseCodes.getStatusClass(url) == 2 && SpiderContentTypes.isHtmlResource(url);
    }

    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode) {
        // updateLists returns false for irrelevant URLs, so only listed pages reach the processor.
        if (updateLists(url, list -> list.add(url))) {
            nonIndexableCanonical.process(url);
        }
        // Every crawled URL may be the canonical target that indexed pages are waiting on.
        nonIndexableCanonical.refresh(url);
    }

    @Override
    public void removeData(AbstractSpiderUrl url) {
        if (updateLists(url, list -> list.remove(url))) {
            nonIndexableCanonical.update(url);
        }
    }

    @Override
    public void clearResults() {
        listsByFilter.values().forEach(SpiderURLList::clear);
        nonIndexableCanonical.clear();
    }

    @Override
    public int getTotalCount(String filter) {
        // Every filter reports the All count rather than its own list size.
        return listsByFilter.get(allFilter).size();
    }

    @Override
    public String getDescription(String filter) {
        return "Internal HTML pages with 2xx response";
    }

    /**
     * A page with canonicals is in Contains Canonical and in one of Self Referencing or
     * Canonicalised, going by its first canonical; Multiple needs two different canonical URLs.
     */
    private boolean updateLists(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer) {
        // Example: page /a with canonicals [/b, /b] goes to All, Contains Canonical and
        // Canonicalised, and its set of canonicals has size 1, so it is not in Multiple.
        // Canonicals [/a, /c] give Self Referencing, since the first canonical equals the URL
        // exactly, and also Multiple.
        boolean relevant = isRelevant(url);
        if (relevant) {
            consumer.accept(listsByFilter.get(allFilter));
            List<String> canonicals = url.getCanonicals();
            if (canonicals.isEmpty()) {
                consumer.accept(listsByFilter.get("Missing"));
            } else {
                consumer.accept(listsByFilter.get("Contains Canonical"));
                consumer.accept(listsByFilter.get(SeoElementChecks.isCanonicalised(url) ? "Canonicalised" : "Self Referencing"));
                if (new HashSet<>(canonicals).size() > 1) {
                    consumer.accept(listsByFilter.get("Multiple"));
                }
            }
        }
        return relevant;
    }
}
