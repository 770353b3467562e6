package seo.spider.seoelements;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.GscDisplayStrategy;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageIndexability;

/**
 * Same layout as the GA tab, but classification is driven by the Search Console filter store.
 */
public class GscTabFilters extends OverviewTab
{
    /**
     * The display names double as keys into listsByFilter and must match them exactly.
     */
    private static final String[] filterNames = { "All", "Clicks Above 0", "No GSC Data", "Non-Indexable with GSC Data", "Orphan URLs" };

    private static final Logger LOG = LogManager.getLogger(GscTabFilters.class);

    final Supplier<SpiderResultsBundle> resultsSupplier;

    private final SpiderConfig config;
    private SpiderURLList allUrls;
    private SpiderURLList clicksAboveZero;
    private SpiderURLList noGscData;
    private final SpiderURLList nonIndexableWithGscData;
    final SpiderURLList orphanUrls;
    private Map<String, SpiderURLList> listsByFilter;

    public GscTabFilters(Supplier<SpiderResultsBundle> resultsSupplier, SpiderConfig config)
    {
        super(filterNames);

        this.resultsSupplier = resultsSupplier;
        this.config = config;

        allUrls = new SpiderURLList(new GscDisplayStrategy(resultsSupplier, UpdateMode.DURING_CRAWL, config));
        clicksAboveZero = new SpiderURLList(new GscDisplayStrategy(resultsSupplier, UpdateMode.DURING_CRAWL, config));
        noGscData = new SpiderURLList(new GscDisplayStrategy(resultsSupplier, UpdateMode.DURING_CRAWL, config));
        nonIndexableWithGscData = new SpiderURLList(new GscDisplayStrategy(resultsSupplier, UpdateMode.DURING_CRAWL, config));
        // Only the analysis task fills the orphan list, so it updates during analysis.
        orphanUrls = new SpiderURLList(new GscDisplayStrategy(resultsSupplier, UpdateMode.DURING_ANALYSIS, config));

        listsByFilter = new HashMap<>();
        listsByFilter.put("All", allUrls);
        listsByFilter.put("Clicks Above 0", clicksAboveZero);
        listsByFilter.put("No GSC Data", noGscData);
        listsByFilter.put("Non-Indexable with GSC Data", nonIndexableWithGscData);
        listsByFilter.put("Orphan URLs", orphanUrls);
    }

    /**
     * @return The name for this tab in the overview UI
     */
    @Override
    public String getTabName()
    {
        return "Search Console";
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
        // Adds to "All" for every in-scope URL, and to the data filters only once the GSC store
        // has entries.
        classifyIfInScope(url, list -> list.add(url));
    }

    /**
     * Get analysis spec for GSC.
     *
     * @return Optional of CrawlAnalysisTask specification
     */
    @Override
    public Optional<CrawlAnalysisTask> getAnalysisSpec()
    {
        return Optional.of(new CrawlAnalysisTask(() -> new GscCrawlAnalysisRunTask(this), () -> new GscCrawlAnalysisClearTask(this),
                "GoogleSearchConsoleAnalysisTask", "Search Console", "Orphan URLs", true));
    }

    /**
     * Removes the URL from the lists it belongs in.
     *
     * @param url AbstractSpiderUrl to remove
     */
    @Override
    public void removeData(AbstractSpiderUrl url)
    {
        // Removes the URL from every list it was classified into.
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
        // Every filter reports the "All" size, so the filter name is ignored.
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
        return "Internal URI with associated Google Search Console data";
    }

    @Override
    public void startAll()
    {
        LOG.debug(() -> "gscCompleted");

        // Classifies every URL already in "All" before super.startAll(), catching URLs crawled
        // before GSC data was loaded.
        allUrls.forEach(url -> classifyInto(url, list -> list.add(url)));

        super.startAll();
    }

    private void classifyInto(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer)
    {
        // Unlike the GA tab, the lookup uses the full address, protocol included.
        ApiMetrics2 metrics = resultsSupplier.get().filterStore.get(url.getAddress());
        if (metrics == null)
            consumer.accept(noGscData);
        else
        {
            // The clicks metric is unboxed directly, so a metrics entry without "mClicks" throws
            // NullPointerException.
            if (((Integer) metrics.get("mClicks")) > 0)
                consumer.accept(clicksAboveZero);

            if (!PageIndexability.hasNoIssues(url, config))
                consumer.accept(nonIndexableWithGscData);
        }
    }

    private void classifyIfInScope(AbstractSpiderUrl url, Consumer<SpiderURLList> consumer)
    {
        if (isRelevant(url))
        {
            consumer.accept(allUrls);

            // An empty store means no GSC data yet, so URLs are not marked "No GSC Data"
            // prematurely.
            if (!resultsSupplier.get().filterStore.isEmpty())
                classifyInto(url, consumer);
        }
    }
}
