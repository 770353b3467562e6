package seo.spider.seoelements;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.CustomDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * The Custom tab: one filter per custom search filter of the config, listing the internal HTML
 * pages the filter matched. There is no All filter; the total is the number of pages searched.
 */
public class ElementsTab extends OverviewTab {

    public static final String name = "Custom";

    /**
     * "Filter 1" to "Filter 10", one for each custom filter slot in order.
     */
    public static final String[] filters = {"Filter 1", "Filter 2", "Filter 3", "Filter 4", "Filter 5",
                                            "Filter 6", "Filter 7", "Filter 8", "Filter 9", "Filter 10"};

    private final Map<String, SpiderURLList> listsByFilter = new HashMap<>();
    private final SpiderConfig config;
    /**
     * Relevant pages processed minus relevant pages removed; every filter reports this as its
     * total.
     */
    private int searchedCount;

    public ElementsTab(SpiderConfig config) {
        super(filters);
        this.config = config;
        for (int i = 0; i < filters.length; i++) {
            // The occurrences column counts its slot from 1.
            listsByFilter.put(filters[i], new SpiderURLList(new CustomDisplayStrategy(i + 1)));
        }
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
        // Every slot can be filtered, since there is no All entry.
        return true;
    }

    @Override
    public SpiderURLList getUrlList(String filter) {
        return listsByFilter.get(filter);
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        return url.isInternal() && SpiderContentTypes.isHtmlResource(url);
    }

    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode) {
        if (isRelevant(url)) {
            searchedCount++;
            updateLists(url, list -> list.add(url));
        }
    }

    @Override
    public void removeData(AbstractSpiderUrl url) {
        if (isRelevant(url)) {
            // Uses the same relevance test as processData, so adds and removes stay paired.
            searchedCount--;
            updateLists(url, list -> list.remove(url));
        }
    }

    @Override
    public void clearResults() {
        listsByFilter.values().forEach(SpiderURLList::clear);
        searchedCount = 0;
    }

    @Override
    public int getTotalCount(String filter) {
        return searchedCount;
    }

    @Override
    public String getDescription(String filter) {
        return "Internal HTML pages";
    }

    /**
     * A filter with search text shows it, for example "Filter 1: Contains: price".
     */
    @Override
    public String toDisplayName(String filter) {
        // An empty summary means the slot has no search text, so only the bare name is shown.
        String summary = config.getCustomConfig().getFilter(indexOfName(filter)).getSummary();
        return summary.isEmpty() ? filter : filter + ": " + summary;
    }

    /**
     * A page is in a filter when the crawl counted a match for that filter's slot.
     */
    private void updateLists(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer) {
        for (int i = 0; i < filters.length; i++) {
            // Match slots count from 0 while the names count from 1, so slot 0 is "Filter 1"; a
            // count of 0 leaves the page out of that list.
            if (url.getCustomMatch(i) > 0) {
                consumer.accept(listsByFilter.get(filters[i]));
            }
        }
    }
}
