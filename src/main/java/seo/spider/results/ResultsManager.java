/*
 * Holds the results of one crawl and passes each crawled URL to a fixed, ordered list of result
 * tabs. The constructor picks a storage provider from the configured storage mode, inside a
 * directory named with a random UUID, and takes the inbound-link counts and the cache from it. It
 * then builds the results bundle, an InlinkStatsTracker and the tabs, all sharing that storage.
 * URLs arrive through addUrl, which records them, runs them through processUrl to the visible tabs
 * and then gives them to the tracker; removeUrl undoes this across the same stores. API data
 * callbacks copy results into the bundle's stores and notify every tab, and analysis and reset
 * work is built from the enabled reports and run as composite tasks.
 */
package seo.spider.results;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.google.service.DataListener;
import seo.spider.seoelements.AjaxElement;
import seo.spider.seoelements.AllUrlsTab;
import seo.spider.seoelements.AmpOverview;
import seo.spider.seoelements.ElementsTab;
import seo.spider.seoelements.ExternalOverview;
import seo.spider.seoelements.GaTabFilters;
import seo.spider.seoelements.GscTabFilters;
import seo.spider.seoelements.H1Element;
import seo.spider.seoelements.H2Element;
import seo.spider.seoelements.HeadingsTab;
import seo.spider.seoelements.HreflangOverview;
import seo.spider.seoelements.ImagesOverview;
import seo.spider.seoelements.InternalOverview;
import seo.spider.seoelements.LinkMetricsOverview;
import seo.spider.seoelements.MetaDescriptionElement;
import seo.spider.seoelements.MetaKeywordsElement;
import seo.spider.seoelements.OverviewTab;
import seo.spider.seoelements.PageTitlesTab;
import seo.spider.seoelements.PaginationTab;
import seo.spider.seoelements.ProtocolTab;
import seo.spider.seoelements.SeoElementChecks;
import seo.spider.seoelements.SitemapsTab;
import seo.spider.seoelements.UriTab;
import seo.spider.spider.ProgressListener;
import seo.spider.ui.ActivityState;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.TableActions;
import seo.spider.util.AppDataLocations;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.SitemapHreflangLink;
import uk.co.mivotor.seospider.storage.DataStore;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;
import uk.co.mivotor.seospider.storage.ResultsCache;
import uk.co.mivotor.seospider.storage.StorageProvider;
import uk.co.mivotor.seospider.storage.impl.AbstractStorageProvider;
import uk.co.mivotor.seospider.storage.impl.MapDbResultStorage;
import uk.co.mivotor.seospider.storage.memory.MemoryResultStorage;
import uk.co.mivotor.seospider.summary.SummaryReport;
import uk.co.mivotor.seospider.task.ProgressableTask;
import uk.co.mivotor.seospider.tasks.CompositeTask;
import uk.co.mivotor.seospider.task.TaskRunner;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.PerformanceStats;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;
import uk.co.mivotor.utils.utils.URLLogUtils;

public final class ResultsManager implements DataListener, TableActions, DataStore {

    /**
     * processUrl records its timings here under named sections.
     */
    private final PerformanceStats performanceStats = new PerformanceStats();
    private final InboundLinkCountsDatabase inlinkStore;
    private final ResultsCache linkStore;
    private final SpiderConfig config;
    private final StorageProvider storage;
    /**
     * The random UUID keeps each manager's files apart from any other instance's; database storage
     * and the screenshots folder both sit below it.
     */
    private final String storageDirectory = AppDataLocations.getInstanceFile("results_" + UUID.randomUUID());
    /**
     * Replaced as a whole by setCrawlData. The lambdas given to the tabs read this field each time
     * they run, so they always see the current bundle rather than the one present at construction.
     */
    private SpiderResultsBundle crawlData;
    private InlinkStatsTracker resultsIndex;
    private ImagesOverview crawlDataElement;
    private ElementsTab configElement;
    private GaTabFilters crawlDataConfigElement;
    private GscTabFilters crawlDataOptionsElement;
    private List<OverviewTab> elements;
    /**
     * Subset of elements, in the same order, chosen by setSortOrder. URL processing, removal,
     * closing, the report list and lookups by name use this subset, while API data notifications
     * and shutdown reach every tab.
     */
    private List<OverviewTab> visibleElements;
    private ScreenshotStore screenshotStore;

    public ResultsManager(SpiderConfig config) {
        // The directory must exist before createStorage runs, because DB mode is given this path.
        SFFileUtils.createDirectoriesQuietly(storageDirectory);
        this.config = config;
        // The storage must be made first, since the bundle, the counts and the cache below are all
        // taken from it.
        storage = createStorage();
        crawlData = new SpiderResultsBundle(storage.getResultsMapFactory(), this.config);
        inlinkStore = storage.getInboundLinkCounts();
        linkStore = storage.getCache();
        // The index must be built before createElements, which passes it to InternalOverview.
        resultsIndex = new InlinkStatsTracker(this);
        // These four tabs are held in fields and added to the list by createElements as the same
        // instances; the images tab is also returned by getImageData.
        crawlDataElement = new ImagesOverview(() -> crawlData, inlinkStore, linkStore, config);
        configElement = new ElementsTab(config);
        crawlDataConfigElement = new GaTabFilters(() -> crawlData, config);
        crawlDataOptionsElement = new GscTabFilters(() -> crawlData, config);
        elements = new LinkedList<>();
        visibleElements = new LinkedList<>();
        createElements(config);
        // Every tab starts out visible until setSortOrder narrows the list.
        visibleElements.addAll(elements);
        screenshotStore = new ScreenshotStore(storageDirectory);
    }

    public List<OverviewTab> getActiveElements() {
        return visibleElements;
    }

    public ScreenshotStore getScreenshots() {
        return screenshotStore;
    }

    /**
     * Empties the counts, the cache, the bundle, every tab (hidden ones included), the tracker and
     * the screenshot folder, and resets the storage provider only after all of these.
     */
    public void shutdown() {
        inlinkStore.clear();
        linkStore.invalidate();
        crawlData.clearAll();
        for (OverviewTab element : elements) {
            element.clearResults();
        }
        resultsIndex.reset();
        screenshotStore.clearDirectory();
        storage.reset();
    }

    /**
     * Acts only when analysis has run. The flag is cleared before the restore analysers of the
     * enabled reports are started, so a second call does nothing until getExportCallback's task
     * sets it again.
     */
    public void stopElements() {
        if (crawlData.summary.mCrawlAnalysisHasHappened) {
            crawlData.summary.mCrawlAnalysisHasHappened = false;
            TaskRunner.run(createResetTask());
        }
    }

    public boolean hasCrawlAnalysisHappened() {
        return crawlData.summary.mCrawlAnalysisHasHappened;
    }

    public InlinkStatsTracker getProcessor() {
        return resultsIndex;
    }

    public SpiderResultsBundle getCrawlData() {
        return crawlData;
    }

    /**
     * Looks up the bundle's address map, which only CRAWL-mode addUrl calls fill.
     */
    public AbstractSpiderUrl getUrlData(String address) {
        return crawlData.urlMap.get(address);
    }

    /**
     * Installs another bundle and replays the notifications for whichever of its sortStore and
     * filterStore already hold data. Every tab then gets prepareAll or startAll just as if that
     * data had just arrived through onDataReceived or onDataChanged.
     */
    public void setCrawlData(SpiderResultsBundle loadedCrawlData) {
        crawlData = loadedCrawlData;
        if (!loadedCrawlData.sortStore.isEmpty()) {
            notifyFirstApiDataChanged();
        }
        if (!loadedCrawlData.filterStore.isEmpty()) {
            notifySecondApiDataChanged();
        }
    }

    public void removeUrls(List<AbstractSpiderUrl> urls, ProgressListener progressListener) {
        removeUrlsWithMessage(urls, progressListener, "Removing " + URLLogUtils.urlString(urls.size()));
    }

    /**
     * The forwarder is built with a limit of 1000L, and without a listener progress goes to a
     * consumer that does nothing. Progress is sent before each removal, so the fraction runs from
     * 0 up to (size-1)/size; for 4 URLs it offers 0, 0.25, 0.5 and 0.75.
     */
    public void removeUrlsWithMessage(List<AbstractSpiderUrl> urls, ProgressListener progressListener, String message) {
        Consumer<Progress> consumer = progressListener == null ? (progress -> {}) : progressListener::onProgress;
        RateLimitedMessageForwarder<Progress> forwarder = new RateLimitedMessageForwarder<>(consumer, 1000L);
        int removed = 0;
        int size = urls.size();
        for (AbstractSpiderUrl url : urls) {
            forwardProgress(forwarder, message, removed, size);
            removeUrl(url);
            removed++;
        }
    }

    /**
     * Removes the URL from the address map, then from each visible tab, then from the inbound-link
     * counts, the cache and the tracker, in that order.
     */
    public void removeUrl(AbstractSpiderUrl url) {
        crawlData.urlMap.remove(url.getAddress());
        // The element removals are bracketed by turning the link store's cache off and on so they
        // are applied as one update.
        linkStore.disableCaching();
        visibleElements.forEach(element -> element.removeData(url));
        linkStore.enableCaching();
        inlinkStore.removeLinks(url);
        linkStore.onRecordRemoved(url);
        resultsIndex.removeUrl(url);
    }

    /**
     * Pauses the tracker while a crawl runs; runPendingAnalysis later has it rebuild its top
     * inlinks.
     */
    public void notifyStart() {
        resultsIndex.pause();
    }

    public void runPendingAnalysis() {
        resultsIndex.rebuildTopInlinks();
    }

    /**
     * Only visible tabs are closed.
     */
    public void notifyStop() {
        for (OverviewTab element : visibleElements) {
            element.closeAll();
        }
    }

    @Override
    public AbstractSpiderUrl createRecord(MemorySpiderUrl url) {
        // Attributes recorded for the address before it existed are added to the URL before the
        // record is made.
        applyPendingAttributes(url);
        return storage.getDataStore().createRecord(url);
    }

    /**
     * Same as createRecord, but through the store's alternative creation method.
     */
    @Override
    public AbstractSpiderUrl createRecordAlt(MemorySpiderUrl url) {
        applyPendingAttributes(url);
        return storage.getDataStore().createRecordAlt(url);
    }

    @Override
    public void clearStore() {
        storage.getDataStore().clearStore();
    }

    @Override
    public void flushStore() {
        storage.getDataStore().flushStore();
    }

    @Override
    public void releaseRecord(AbstractSpiderUrl url) {
        storage.getDataStore().releaseRecord(url);
    }

    @Override
    public int storedCount() {
        return storage.getDataStore().storedCount();
    }

    /**
     * Only CRAWL mode puts the URL in the address map. Other modes still process it and pass it to
     * the tracker, so getUrlData will not find such a URL unless it was already there.
     */
    public void addUrl(AbstractSpiderUrl url, ProcessMode mode) {
        if (mode == ProcessMode.CRAWL) {
            crawlData.urlMap.put(url.getAddress(), url);
        }
        processUrl(url, mode);
        resultsIndex.addUrl(url);
    }

    /**
     * The summary report always comes first, followed by each visible tab's analysis spec in tab
     * order; a tab whose spec is empty adds nothing.
     */
    public List<CrawlAnalysisTask> getInfoList() {
        List<CrawlAnalysisTask> reports = new ArrayList<>();
        reports.add(SummaryReport.create(this));
        visibleElements.stream().map(OverviewTab::getAnalysisSpec).filter(Optional::isPresent).map(Optional::get).forEach(reports::add);
        return reports;
    }

    /**
     * With partial true, only reports that need restoring are included (see getEnabledReports).
     */
    public ProgressableTask getExportCallback(boolean partial) {
        // The callback marks analysis as done, which stopElements later checks.
        CompositeTask task = new CompositeTask(() -> crawlData.summary.mCrawlAnalysisHasHappened = true);
        task.addTasks(createAnalysisTasks(partial));
        return task;
    }

    /**
     * Internal URLs add to the internal count, and every other URL adds to the external one.
     */
    public void countBlockedByRobotsTxt(AbstractSpiderUrl url) {
        if (url.isInternal()) {
            crawlData.summary.mInternalBlockedByRobotsTxt++;
        } else {
            crawlData.summary.mExternalBlockedByRobotsTxt++;
        }
    }

    /**
     * Matches names case-insensitively against visible tabs only and returns the first match, or
     * null. getUrlList calls straight through the result, so it needs a name that is present and
     * visible.
     */
    public OverviewTab getElementByName(String name) {
        OverviewTab found = null;
        for (OverviewTab element : getActiveElements()) {
            if (element.getTabName().equalsIgnoreCase(name)) {
                found = element;
                break;
            }
        }
        return found;
    }

    public SpiderURLList getUrlList(String elementName, String listName) {
        return getElementByName(elementName).getUrlList(listName);
    }

    public InboundLinkCountsDatabase getStorage() {
        return inlinkStore;
    }

    public ResultsCache getStorageCache() {
        return linkStore;
    }

    /**
     * Each of the five callbacks puts results into its own store in the bundle and then calls one
     * action on every tab, hidden or not. Received goes to sortStore and prepareAll, changed to
     * filterStore and startAll, cleared to primaryStore and updateAll, failed to secondaryStore
     * and finishAll, and refreshed to tertiaryStore and saveAll.
     */
    @Override
    public void onDataReceived(List<ApiResults> results) {
        crawlData.sortStore.putAll(results);
        notifyFirstApiDataChanged();
    }

    @Override
    public void onDataChanged(List<ApiResults> results) {
        crawlData.filterStore.putAll(results);
        notifySecondApiDataChanged();
    }

    @Override
    public void onDataCleared(List<ApiResults> results) {
        crawlData.primaryStore.putAll(results);
        for (OverviewTab element : elements) {
            element.updateAll();
        }
    }

    @Override
    public void onDataFailed(List<ApiResults> results) {
        crawlData.secondaryStore.putAll(results);
        for (OverviewTab element : elements) {
            element.finishAll();
        }
    }

    @Override
    public void onDataRefreshed(List<ApiResults> results) {
        crawlData.tertiaryStore.putAll(results);
        for (OverviewTab element : elements) {
            element.saveAll();
        }
    }

    /**
     * True once sortStore holds any data; hasLinkChanges does the same for filterStore.
     */
    public boolean hasHeaderChanges() {
        return !crawlData.sortStore.isEmpty();
    }

    public boolean hasLinkChanges() {
        return !crawlData.filterStore.isEmpty();
    }

    public ImagesOverview getImageData() {
        return crawlDataElement;
    }

    /**
     * Of the TableActions methods, only setSortOrder does anything here; these four have empty
     * bodies.
     */
    @Override
    public void setActivity(SpiderActivity activity) {}

    @Override
    public void showTree() {}

    @Override
    public void showList() {}

    @Override
    public void refresh() {}

    /**
     * Rebuilds the visible list from all tabs in their original order, keeping those whose name
     * the filter accepts. This changes which tabs later URLs, removals and name lookups reach, and
     * a hidden tab is not given the URLs processed while it is hidden.
     */
    @Override
    public void setSortOrder(ActivityState filter) {
        visibleElements.clear();
        for (OverviewTab element : elements) {
            if (filter.isApplicable(element.getTabName())) {
                visibleElements.add(element);
            }
        }
    }

    public StorageProvider getStorageFactory() {
        return storage;
    }

    public PerformanceStats getPerfStats() {
        return performanceStats;
    }

    /**
     * A read-only view of every tab, hidden ones included, backed by the live list.
     */
    public List<OverviewTab> getUnmodifiableElements() {
        return Collections.unmodifiableList(elements);
    }

    public SpiderConfig getConfig() {
        return config;
    }

    private void forwardProgress(RateLimitedMessageForwarder<Progress> forwarder, String message, int current, int total) {
        // The division is done in float. An empty URL list never reaches here, so total is never
        // 0. The Progress is passed as a lambda, which leaves it to the forwarder to decide when
        // to build it.
        forwarder.forward(() -> new Progress((float) current / total, message));
    }

    /**
     * The order of the adds is the tab order used by the visible list, the reports and lookups by
     * name. Tabs given the supplier, and the processor-factory lambdas, read crawlData and storage
     * each time they are called.
     */
    private void createElements(SpiderConfig spiderConfig) {
        Supplier<SpiderResultsBundle> supplier = () -> crawlData;
        elements.add(new InternalOverview(inlinkStore, spiderConfig, this, resultsIndex));
        elements.add(new ExternalOverview(inlinkStore));
        elements.add(new ProtocolTab(spiderConfig));
        elements.add(new AllUrlsTab(inlinkStore, spiderConfig));
        elements.add(new UriTab(spiderConfig, (list, options) -> storage.getProcessorFactory().createForLinks(list, options)));
        elements.add(new PageTitlesTab(spiderConfig, (list, options) -> storage.getProcessorFactory().createForHreflang(list, options)));
        elements.add(new MetaDescriptionElement(spiderConfig, (list, options) -> storage.getProcessorFactory().createForStylesheets(list, options)));
        elements.add(new MetaKeywordsElement((list, options) -> storage.getProcessorFactory().createForImages(list, options), spiderConfig));
        elements.add(new H1Element(spiderConfig, (list, options) -> storage.getProcessorFactory().createForHtml(list, options)));
        elements.add(new H2Element(spiderConfig, (list, options) -> storage.getProcessorFactory().createForScripts(list, options)));
        elements.add(crawlDataElement);
        elements.add(new HeadingsTab(this, linkStore, storage.getMultiMapFactory()));
        elements.add(new PaginationTab(supplier, linkStore, storage.getMultiMapFactory(), spiderConfig));
        elements.add(new SeoElementChecks(inlinkStore, spiderConfig, this, resultsIndex));
        elements.add(new HreflangOverview(supplier, linkStore, storage.getMultiMapFactory()));
        elements.add(new AjaxElement());
        elements.add(new AmpOverview(this, linkStore, storage.getMultiMapFactory()));
        elements.add(new SitemapsTab(supplier, linkStore, spiderConfig));
        elements.add(configElement);
        elements.add(crawlDataConfigElement);
        elements.add(crawlDataOptionsElement);
        elements.add(new LinkMetricsOverview(config, () -> crawlData));
    }

    /**
     * Every URL's links go into the counts and the cache, including URLs that the tabs skip below.
     * Each timeStart switches the stats to the named section.
     */
    public void processUrl(AbstractSpiderUrl url, ProcessMode mode) {
        performanceStats.timeStart("inbound_links_db");
        inlinkStore.addLinks(url);
        linkStore.onRecordAdded(url);
        performanceStats.timeStart("active_misc");
        SpiderCrawlConfig crawlConfig = config.getCrawlConfig();
        // A URL is skipped by elements if noindex, canonicalised or a later page of a paginated
        // series, each only when its respect setting is on.
        boolean excluded = crawlConfig.isRespectNoindex() && SeoElementChecks.isNoindex((PageData) url);
        boolean processable = !(crawlConfig.isRespectCanonical() && SeoElementChecks.isCanonicalised(url));
        // A non-empty rel prev list marks a page after the first in a series. For example, with
        // the setting on, page 2 carrying a prev link is skipped while page 1 is processed.
        boolean unblocked = !(crawlConfig.isRespectRelNextPrev() && !url.getRelPrevLinks().isEmpty());
        performanceStats.timeStart("results_process");
        if (!excluded && processable && unblocked) {
            for (OverviewTab element : visibleElements) {
                element.processData(url, mode);
            }
        }
        performanceStats.timeStart("active_misc");
    }

    // Copies the sitemap hreflang links collected for this address before the URL is created
    private void applyPendingAttributes(MemorySpiderUrl url) {
        // The lookup is keyed by the URL string; if it finds nothing, no hreflang links are added.
        Optional optional = crawlData.cache.find(url.getUrl());
        if (optional.isPresent()) {
            for (SitemapHreflangLink attribute : (List<SitemapHreflangLink>) optional.get()) {
                url.addSitemapHreflang(attribute);
            }
        }
    }

    private void notifySecondApiDataChanged() {
        for (OverviewTab element : elements) {
            element.startAll();
        }
    }

    private void notifyFirstApiDataChanged() {
        for (OverviewTab element : elements) {
            element.prepareAll();
        }
    }

    /**
     * DB mode builds MapDbResultStorage in the instance directory and gives it a supplier of the
     * current bundle; MEMORY mode builds MemoryResultStorage, which takes no directory.
     */
    private StorageProvider createStorage() {
        AbstractStorageProvider created = null;
        switch (config.getStorageConfig().getMode()) {
            case DB:
                created = new MapDbResultStorage(storageDirectory, config, () -> crawlData);
                break;
            case MEMORY:
                created = new MemoryResultStorage();
                break;
            default:
                break;
        }
        return created;
    }

    private ProgressableTask createResetTask() {
        // The completion callback does nothing; only the restore analysers run.
        CompositeTask task = new CompositeTask(() -> {});
        task.addTasks(createResetTasks());
        return task;
    }

    private List<ProgressableTask> createResetTasks() {
        return getEnabledReports(false).stream().map(CrawlAnalysisTask::getRestoreAnalyser).collect(Collectors.toList());
    }

    private List<ProgressableTask> createAnalysisTasks(boolean partial) {
        return getEnabledReports(partial).stream().map(CrawlAnalysisTask::getAnalyser).collect(Collectors.toList());
    }

    /**
     * A report is kept when the analysis config enables it, and when partial is true it must also
     * need restoring. For example, three enabled reports of which one needs restoring give three
     * analysers for a full run and one for a partial run.
     */
    private List<CrawlAnalysisTask> getEnabledReports(boolean partial) {
        return getInfoList().stream().filter(report -> config.getCrawlAnalysisConfig().isTaskEnabled(report)).filter(report -> !partial || report.isNeedsRestoring()).collect(Collectors.toList());
    }
}
