package seo.spider.seoelements;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.GaDisplayStrategy;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GAUtil;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageIndexability;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.utils.urlutil.URLUtil;

public class GaTabFilters extends OverviewTab
{
    /**
     * The display names double as keys into listsByFilter, so each string here must match a key
     * put in the constructor exactly.
     */
    private static final String[] filterNames = { "All", "Sessions Above 0", "Bounce Rate Above 70%", "No GA Data", "Non-Indexable with GA Data", "Orphan URLs" };

    private final SpiderConfig config;
    private final SpiderURLList allUrls;
    private final SpiderURLList sessionsAboveZero;
    private final SpiderURLList bounceRateAboveSeventy;
    private final SpiderURLList noGaData;
    private final SpiderURLList nonIndexableWithGaData;
    final SpiderURLList orphanUrls;
    private final Map<String, SpiderURLList> listsByFilter;

    final Supplier<SpiderResultsBundle> resultsSupplier;

    public GaTabFilters(Supplier<SpiderResultsBundle> resultsSupplier, SpiderConfig config)
    {
        super(filterNames);
        this.config = config;
        this.resultsSupplier = resultsSupplier;

        allUrls = new SpiderURLList(new GaDisplayStrategy(resultsSupplier, UpdateMode.DURING_CRAWL, config));
        sessionsAboveZero = new SpiderURLList(new GaDisplayStrategy(resultsSupplier, UpdateMode.DURING_CRAWL, config));
        bounceRateAboveSeventy = new SpiderURLList(new GaDisplayStrategy(resultsSupplier, UpdateMode.DURING_CRAWL, config));
        noGaData = new SpiderURLList(new GaDisplayStrategy(resultsSupplier, UpdateMode.DURING_CRAWL, config));
        nonIndexableWithGaData = new SpiderURLList(new GaDisplayStrategy(resultsSupplier, UpdateMode.DURING_CRAWL, config));
        // Orphan URLs alone update during analysis, because only the analysis task fills this
        // list, after the crawl.
        orphanUrls = new SpiderURLList(new GaDisplayStrategy(resultsSupplier, UpdateMode.DURING_ANALYSIS, config));

        listsByFilter = new HashMap<>();
        listsByFilter.put("All", allUrls);
        listsByFilter.put("Sessions Above 0", sessionsAboveZero);
        listsByFilter.put("Bounce Rate Above 70%", bounceRateAboveSeventy);
        listsByFilter.put("No GA Data", noGaData);
        listsByFilter.put("Non-Indexable with GA Data", nonIndexableWithGaData);
        listsByFilter.put("Orphan URLs", orphanUrls);
    }

    /**
     * @return The name for this tab in the overview UI
     */
    @Override
    public String getTabName()
    {
        return "Analytics";
    }

    /**
     * @return the ChartData for this tab
     */
    @Override
    public OverviewChartData getChartData()
    {
        return OverviewChartData.create();
    }

    /**
     * All filters are filterable except "All"
     *
     * @param filterName The name of the filter
     * @return true if the filter requires filtering
     */
    @Override
    public boolean isFilterable(String filterName)
    {
        return !("All".equals(filterName));
    }

    /**
     * Get the SpiderURLList associated with a filter
     *
     * @param filterName The filter name to get the list for.
     * @return The SpiderURLList of the urls in that filter.
     */
    @Override
    public SpiderURLList getUrlList(String filterName)
    {
        return listsByFilter.get(filterName);
    }

    /**
     * @param url AbstractSpiderUrl to check
     * @return If URL is in scope for this filter, true, else false.
     */
    @Override
    public boolean isRelevant(AbstractSpiderUrl url)
    {
        return CrawlScopeFilter.isInScope(url);
    }

    /**
     * Adds the URL to the lists it belongs in.
     *
     * @param url  AbstractSpiderUrl to process
     * @param mode the processing mode
     */
    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode)
    {
        // Adds to "All" for every in-scope URL, but classifies into the data filters only once the
        // GA store holds rows.
        classifyIfInScope(url, list -> list.add(url));
    }

    /**
     * Get analysis spec for GA.
     *
     * @return Optional of CrawlAnalysisTask specification
     */
    @Override
    public Optional<CrawlAnalysisTask> getAnalysisSpec()
    {
        return Optional.of(new CrawlAnalysisTask(() -> new GaAnalysisRunTask(this), () -> new GaClearTask(this),
                "GoogleAnalyticsAnalysisTask", "Analytics", "Orphan URLs", true));
    }

    /**
     * Removes the URL from the lists it belongs in.
     *
     * @param url AbstractSpiderUrl to remove
     */
    @Override
    public void removeData(AbstractSpiderUrl url)
    {
        // Removes the URL from every list it was classified into, mirroring
        // processData.
        classifyIfInScope(url, list -> list.remove(url));
    }

    /**
     * Clear the results
     */
    @Override
    public void clearResults()
    {
        listsByFilter.values().forEach(SpiderURLList::clear);
    }

    /**
     * Get the number of URLs in the "All" filter; the filter name is not used.
     *
     * @param filterName The name of the filter
     * @return The number of URLs in the "All" filter
     */
    @Override
    public int getTotalCount(String filterName)
    {
        // Every filter reports the "All" size as its total, so the filter name is ignored.
        return listsByFilter.get("All").size();
    }

    /**
     * Get the description of what is in this filter
     *
     * @param filterName The name of the filter
     * @return Description of what this filter contains
     */
    @Override
    public String getDescription(String filterName)
    {
        return "Internal URI with associated Google Analytics data";
    }

    /**
     * Adds every URL of the "All" filter to the data filters it belongs in.
     */
    @Override
    public void prepareAll()
    {
        super.prepareAll();

        // Runs after super.prepareAll() and walks "All" only, so URLs added before GA data arrived
        // get classified now.
        allUrls.forEach(url -> classifyInto(url, list -> list.add(url)));
    }

    /**
     * A URL with no GA row goes only to "No GA Data"; one with a row may land in none, one, or
     * several of the other three lists.
     */
    private void classifyInto(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer)
    {
        ApiResultsMap2 apiResults = resultsSupplier.get().sortStore;
        String address = URLUtil.removeProtocolPrefix(url.getUrl());
        if (apiResults.get(address) == null)
            consumer.accept(noGaData);
        else
        {
            if (!PageIndexability.hasNoIssues(url, config))
                consumer.accept(nonIndexableWithGaData);

            Integer sessions = (Integer) GAUtil.getMetricValue(GAColumnHeaderType.SESSIONS,
                    apiResults.get(address), config.getGAConfig().getUserSelectedMetrics());
            // A missing metric is skipped rather than treated as zero.
            if (sessions != null && sessions > 0)
                consumer.accept(sessionsAboveZero);

            Float bounceRate = (Float) GAUtil.getMetricValue(GAColumnHeaderType.BOUNCE_RATE,
                    apiResults.get(address), config.getGAConfig().getUserSelectedMetrics());
            // Bounce rate is compared as a percentage, so 70.5 qualifies and 70 does not.
            if (bounceRate != null && bounceRate > 70)
                consumer.accept(bounceRateAboveSeventy);
        }
    }

    private void classifyIfInScope(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer)
    {
        if (isRelevant(url))
        {
            consumer.accept(allUrls);
            // An empty store means GA data is not loaded yet, so the URL is not put in "No GA
            // Data" by mistake.
            if (!resultsSupplier.get().sortStore.isEmpty())
                classifyInto(url, consumer);
        }
    }
}
