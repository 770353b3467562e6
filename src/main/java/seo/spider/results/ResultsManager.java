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
import seo.spider.seoelements.ConfigCrawlDataElement;
import seo.spider.seoelements.ConfigElement;
import seo.spider.seoelements.ConfiguredContentLinksElement;
import seo.spider.seoelements.ContentElement;
import seo.spider.seoelements.ContentLinksElement;
import seo.spider.seoelements.CrawlDataConfigElement;
import seo.spider.seoelements.CrawlDataElement;
import seo.spider.seoelements.CrawlDataOptionsElement;
import seo.spider.seoelements.ExclusionElement;
import seo.spider.seoelements.FifthQueryElement;
import seo.spider.seoelements.FirstQueryElement;
import seo.spider.seoelements.FourthQueryElement;
import seo.spider.seoelements.InlinkElement;
import seo.spider.seoelements.InlinkIndexElement;
import seo.spider.seoelements.InlinkSettingsElement;
import seo.spider.seoelements.LinksElement;
import seo.spider.seoelements.ResultsContentElement;
import seo.spider.seoelements.SecondQueryElement;
import seo.spider.seoelements.SeoElement;
import seo.spider.seoelements.SettingsElement;
import seo.spider.seoelements.SixthQueryElement;
import seo.spider.seoelements.StandaloneElement;
import seo.spider.seoelements.ThirdQueryElement;
import seo.spider.spider.ProgressListener;
import seo.spider.ui.ElementFilter;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.SpiderActivityListener;
import seo.spider.util.PathUtils;

import uk.co.mivotor.seospider.api.model.ApiResult;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlAttribute;
import uk.co.mivotor.seospider.data.UrlRequest;
import uk.co.mivotor.seospider.reports.Report;
import uk.co.mivotor.seospider.storage.InlinkStore;
import uk.co.mivotor.seospider.storage.LinkStore;
import uk.co.mivotor.seospider.storage.Storage;
import uk.co.mivotor.seospider.storage.UrlSource;
import uk.co.mivotor.seospider.storage.db.BaseStorage;
import uk.co.mivotor.seospider.storage.db.DatabaseStorage;
import uk.co.mivotor.seospider.storage.memory.MemoryStorage;
import uk.co.mivotor.seospider.summary.SummaryReport;
import uk.co.mivotor.seospider.tasks.CompositeTask;
import uk.co.mivotor.seospider.tasks.Task;
import uk.co.mivotor.seospider.task.TaskRunner;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.PerformanceStats;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;
import uk.co.mivotor.utils.utils.URLLogUtils;

/**
 * Owns the results of one crawl: storage, URL map, the SEO elements that process each URL, the
 * results index and screenshots.
 */
public final class ResultsManager implements DataListener, SpiderActivityListener, UrlSource {

    private final PerformanceStats performanceStats = new PerformanceStats();
    private final InlinkStore inlinkStore;
    private final LinkStore linkStore;
    private final SpiderConfig config;
    private final Storage storage;
    /**
     * A random suffix gives each instance its own storage folder so two managers never share
     * files.
     */
    private final String storageDirectory = PathUtils.getStoragePath("results_" + UUID.randomUUID());
    private CrawlData crawlData;
    private ResultsIndex resultsIndex;
    private CrawlDataElement crawlDataElement;
    private ConfigElement configElement;
    private CrawlDataConfigElement crawlDataConfigElement;
    private CrawlDataOptionsElement crawlDataOptionsElement;
    private List<SeoElement> elements;
    private List<SeoElement> visibleElements;
    private ScreenshotStore screenshotStore;

    public ResultsManager(SpiderConfig config) {
        SFFileUtils.createDirectoriesQuietly(storageDirectory);
        this.config = config;
        // Storage must exist before crawlData and the link stores, which are all taken from it.
        storage = createStorage();
        crawlData = new CrawlData(storage.getCrawlDataSource(), this.config);
        inlinkStore = storage.getInlinkStore();
        linkStore = storage.getLinkStore();
        // The index must be built before createElements, which passes it to InlinkIndexElement.
        resultsIndex = new ResultsIndex(this);
        // Elements receive a supplier rather than crawlData itself so they see the replacement
        // after setCrawlData.
        crawlDataElement = new CrawlDataElement(() -> crawlData, inlinkStore, linkStore, config);
        configElement = new ConfigElement(config);
        crawlDataConfigElement = new CrawlDataConfigElement(() -> crawlData, config);
        crawlDataOptionsElement = new CrawlDataOptionsElement(() -> crawlData, config);
        elements = new LinkedList<>();
        visibleElements = new LinkedList<>();
        createElements(config);
        // Every element starts visible until an element filter is applied.
        visibleElements.addAll(elements);
        // Screenshots live under the same per-instance storage folder.
        screenshotStore = new ScreenshotStore(storageDirectory);
    }

    public List<SeoElement> getVisibleElements() {
        return visibleElements;
    }

    public ScreenshotStore getScreenshotStore() {
        return screenshotStore;
    }

    /**
     * Clears stores, elements, index and screenshots before the storage itself.
     */
    public void clear() {
        inlinkStore.clear();
        linkStore.clear();
        crawlData.clear();
        for (SeoElement element : elements) {
            element.clear();
        }
        resultsIndex.clear();
        screenshotStore.clearDirectory();
        storage.clear();
    }

    public void resetCrawlAnalysis() {
        // The flag is cleared before the reset task runs, so a repeated call does not start a
        // second reset.
        if (crawlData.stats.mCrawlAnalysisHasHappened) {
            crawlData.stats.mCrawlAnalysisHasHappened = false;
            TaskRunner.run(createResetTask());
        }
    }

    public boolean hasCrawlAnalysisHappened() {
        return crawlData.stats.mCrawlAnalysisHasHappened;
    }

    public ResultsIndex getResultsIndex() {
        return resultsIndex;
    }

    public CrawlData getCrawlData() {
        return crawlData;
    }

    public AbstractSpiderUrl getUrl(String address) {
        return crawlData.urls.get(address);
    }

    /**
     * Only notifies elements of API data sets that are non-empty in the loaded data; empty sets
     * trigger no update.
     */
    public void setCrawlData(CrawlData loadedCrawlData) {
        crawlData = loadedCrawlData;
        if (!loadedCrawlData.firstApiData.isEmpty()) {
            notifyFirstApiDataChanged();
        }
        if (!loadedCrawlData.secondApiData.isEmpty()) {
            notifySecondApiDataChanged();
        }
    }

    public void removeUrls(List<AbstractSpiderUrl> urls, ProgressListener progressListener) {
        removeUrls(urls, progressListener, "Removing " + URLLogUtils.urlString(urls.size()));
    }

    public void removeUrls(List<AbstractSpiderUrl> urls, ProgressListener progressListener, String message) {
        // With no listener, progress is discarded rather than checked for null on each call.
        Consumer<Progress> consumer = progressListener == null ? (progress -> {}) : progressListener::onProgress;
        RateLimitedMessageForwarder<Progress> forwarder = new RateLimitedMessageForwarder<>(consumer, 1000L);
        int removed = 0;
        int size = urls.size();
        for (AbstractSpiderUrl url : urls) {
            // Reported before each removal, so progress runs from 0 up to size minus one; an empty
            // list reports nothing and never divides by zero.
            forwardProgress(forwarder, message, removed, size);
            removeUrl(url);
            removed++;
        }
    }

    /**
     * Removes from the URL map first, then from visible elements, then from the stores and index.
     */
    public void removeUrl(AbstractSpiderUrl url) {
        crawlData.urls.remove(url.getAddress());
        // The element removals are bracketed by begin and end update on the link store so they are
        // applied as one update.
        linkStore.beginUpdate();
        visibleElements.forEach(element -> element.removeUrl(url));
        linkStore.endUpdate();
        inlinkStore.remove(url);
        linkStore.remove(url);
        resultsIndex.remove(url);
    }

    public void beginIndexUpdates() {
        resultsIndex.beginUpdates();
    }

    public void endIndexUpdates() {
        resultsIndex.endUpdates();
    }

    public void refreshElements() {
        for (SeoElement element : visibleElements) {
            element.refresh();
        }
    }

    @Override
    public AbstractSpiderUrl createUrl(UrlRequest request) {
        // Attributes recorded for the address before it existed are added to the request before
        // the URL is made.
        applyPendingAttributes(request);
        return storage.getUrlSource().createUrl(request);
    }

    @Override
    public AbstractSpiderUrl obtainUrl(UrlRequest request) {
        applyPendingAttributes(request);
        return storage.getUrlSource().obtainUrl(request);
    }

    @Override
    public void startBatch() {
        storage.getUrlSource().startBatch();
    }

    @Override
    public void endBatch() {
        storage.getUrlSource().endBatch();
    }

    @Override
    public void releaseUrl(AbstractSpiderUrl url) {
        storage.getUrlSource().releaseUrl(url);
    }

    @Override
    public int getCount() {
        return storage.getUrlSource().getCount();
    }

    /**
     * Only CRAWL mode adds the URL to the crawl's URL map; every mode processes it and adds it to
     * the index.
     */
    public void addUrl(AbstractSpiderUrl url, ProcessMode mode) {
        if (mode == ProcessMode.CRAWL) {
            crawlData.urls.put(url.getAddress(), url);
        }
        processUrl(url, mode);
        resultsIndex.add(url);
    }

    /**
     * The summary report always comes first, followed by reports of visible elements that have
     * one.
     */
    public List<Report> getReports() {
        List<Report> reports = new ArrayList<>();
        reports.add(SummaryReport.create(this));
        visibleElements.stream().map(SeoElement::getReport).filter(Optional::isPresent).map(Optional::get).forEach(reports::add);
        return reports;
    }

    public Task createAnalysisTask(boolean partial) {
        // The callback marks analysis as done, which resetCrawlAnalysis later checks.
        CompositeTask task = new CompositeTask(() -> crawlData.stats.mCrawlAnalysisHasHappened = true);
        task.addTasks(createAnalysisTasks(partial));
        return task;
    }

    public void countBlockedByRobotsTxt(AbstractSpiderUrl url) {
        if (url.isInternal()) {
            crawlData.stats.mInternalBlockedByRobotsTxt++;
        } else {
            crawlData.stats.mExternalBlockedByRobotsTxt++;
        }
    }

    /**
     * Matches names ignoring case among visible elements only; returns null when none matches.
     */
    public SeoElement getElement(String name) {
        SeoElement found = null;
        for (SeoElement element : getVisibleElements()) {
            if (element.getName().equalsIgnoreCase(name)) {
                found = element;
                break;
            }
        }
        return found;
    }

    public SpiderURLList getUrlList(String elementName, String listName) {
        return getElement(elementName).getUrlList(listName);
    }

    public InlinkStore getInlinkStore() {
        return inlinkStore;
    }

    public LinkStore getLinkStore() {
        return linkStore;
    }

    @Override
    public void onFirstApiData(List<ApiResult> results) {
        crawlData.firstApiData.addAll(results);
        notifyFirstApiDataChanged();
    }

    @Override
    public void onSecondApiData(List<ApiResult> results) {
        crawlData.secondApiData.addAll(results);
        notifySecondApiDataChanged();
    }

    /**
     * API data notifications go to all elements, including those hidden by the filter.
     */
    @Override
    public void onThirdApiData(List<ApiResult> results) {
        crawlData.thirdApiData.addAll(results);
        for (SeoElement element : elements) {
            element.onThirdApiDataChanged();
        }
    }

    @Override
    public void onFourthApiData(List<ApiResult> results) {
        crawlData.fourthApiData.addAll(results);
        for (SeoElement element : elements) {
            element.onFourthApiDataChanged();
        }
    }

    @Override
    public void onFifthApiData(List<ApiResult> results) {
        crawlData.fifthApiData.addAll(results);
        for (SeoElement element : elements) {
            element.onFifthApiDataChanged();
        }
    }

    public boolean hasFirstApiData() {
        return !crawlData.firstApiData.isEmpty();
    }

    public boolean hasSecondApiData() {
        return !crawlData.secondApiData.isEmpty();
    }

    public CrawlDataElement getCrawlDataElement() {
        return crawlDataElement;
    }

    @Override
    public void onActivityChanged(SpiderActivity activity) {}

    @Override
    public void onActivityStarted() {}

    @Override
    public void onActivityStopped() {}

    @Override
    public void onActivityReset() {}

    @Override
    public void onElementFilterChanged(ElementFilter filter) {
        // Rebuilt from the full list so elements keep their original order.
        visibleElements.clear();
        for (SeoElement element : elements) {
            if (filter.isVisible(element.getName())) {
                visibleElements.add(element);
            }
        }
    }

    public Storage getStorage() {
        return storage;
    }

    public PerformanceStats getPerformanceStats() {
        return performanceStats;
    }

    public List<SeoElement> getAllElements() {
        return Collections.unmodifiableList(elements);
    }

    public SpiderConfig getConfig() {
        return config;
    }

    private void forwardProgress(RateLimitedMessageForwarder<Progress> forwarder, String message, int current, int total) {
        // Fraction from 0.0 to 1.0; for example 25 of 100 gives 0.25.
        forwarder.forward(() -> new Progress((float) current / total, message));
    }

    /**
     * Elements run in the order added here, both when processing URLs and when building reports.
     */
    private void createElements(SpiderConfig spiderConfig) {
        Supplier<CrawlData> supplier = () -> crawlData;
        elements.add(new InlinkIndexElement(inlinkStore, spiderConfig, this, resultsIndex));
        elements.add(new InlinkElement(inlinkStore));
        elements.add(new SettingsElement(spiderConfig));
        elements.add(new InlinkSettingsElement(inlinkStore, spiderConfig));
        elements.add(new FirstQueryElement(spiderConfig, (list, options) -> storage.getElementQueries().runFirstQuery(list, options)));
        elements.add(new SecondQueryElement(spiderConfig, (list, options) -> storage.getElementQueries().runSecondQuery(list, options)));
        elements.add(new ThirdQueryElement(spiderConfig, (list, options) -> storage.getElementQueries().runThirdQuery(list, options)));
        elements.add(new FourthQueryElement((list, options) -> storage.getElementQueries().runFourthQuery(list, options), spiderConfig));
        elements.add(new FifthQueryElement(spiderConfig, (list, options) -> storage.getElementQueries().runFifthQuery(list, options)));
        elements.add(new SixthQueryElement(spiderConfig, (list, options) -> storage.getElementQueries().runSixthQuery(list, options)));
        elements.add(crawlDataElement);
        elements.add(new ContentLinksElement(spiderConfig, supplier, linkStore, storage.getContentStore()));
        elements.add(new ConfiguredContentLinksElement(supplier, linkStore, storage.getContentStore(), spiderConfig));
        elements.add(new ExclusionElement());
        elements.add(new ContentElement(supplier, linkStore, storage.getContentStore()));
        elements.add(new StandaloneElement());
        elements.add(new ResultsContentElement(this, linkStore, storage.getContentStore()));
        elements.add(new LinksElement(supplier, linkStore, spiderConfig));
        elements.add(configElement);
        elements.add(crawlDataConfigElement);
        elements.add(crawlDataOptionsElement);
        elements.add(new ConfigCrawlDataElement(config, () -> crawlData));
    }

    private void processUrl(AbstractSpiderUrl url, ProcessMode mode) {
        // Each timeStart names the segment that follows, so time is split between link storage,
        // misc work and element processing.
        performanceStats.timeStart("inbound_links_db");
        // Link stores receive every URL, even ones later skipped by the element filters below.
        inlinkStore.add(url);
        linkStore.add(url);
        performanceStats.timeStart("active_misc");
        SpiderCrawlConfig crawlConfig = config.getCrawlConfig();
        // A URL is skipped by elements if excluded, non-processable or blocked, each only when its
        // setting is on.
        boolean excluded = crawlConfig.isSkipExcluded() && ExclusionElement.matches((PageData) url);
        boolean processable = !(crawlConfig.isProcessableOnly() && !url.isProcessable());
        boolean unblocked = !(crawlConfig.isSkipBlocked() && !url.getBlockingReasons().isEmpty());
        performanceStats.timeStart("results_process");
        if (!excluded && processable && unblocked) {
            for (SeoElement element : visibleElements) {
                element.process(url, mode);
            }
        }
        performanceStats.timeStart("active_misc");
    }

    // Copies attributes collected for this address before the URL is created
    private void applyPendingAttributes(UrlRequest request) {
        Optional optional = crawlData.pendingAttributes.find(request.getAddress());
        if (optional.isPresent()) {
            for (UrlAttribute attribute : (List<UrlAttribute>) optional.get()) {
                request.addAttribute(attribute);
            }
        }
    }

    private void notifySecondApiDataChanged() {
        for (SeoElement element : elements) {
            element.onSecondApiDataChanged();
        }
    }

    private void notifyFirstApiDataChanged() {
        for (SeoElement element : elements) {
            element.onFirstApiDataChanged();
        }
    }

    private Storage createStorage() {
        BaseStorage created = null;
        switch (config.getStorageConfig().getMode()) {
            case DB:
                created = new DatabaseStorage(storageDirectory, config, () -> crawlData);
                break;
            case MEMORY:
                created = new MemoryStorage();
                break;
            default:
                break;
        }
        return created;
    }

    private Task createResetTask() {
        CompositeTask task = new CompositeTask(() -> {});
        task.addTasks(createResetTasks());
        return task;
    }

    private List<Task> createResetTasks() {
        return getEnabledReports(false).stream().map(Report::createResetTask).collect(Collectors.toList());
    }

    private List<Task> createAnalysisTasks(boolean partial) {
        return getEnabledReports(partial).stream().map(Report::createAnalysisTask).collect(Collectors.toList());
    }

    /**
     * With partial true, only reports that support partial analysis are kept; resets always use
     * the full enabled set.
     */
    private List<Report> getEnabledReports(boolean partial) {
        return getReports().stream().filter(report -> config.getReportFilter().isEnabled(report)).filter(report -> !partial || report.supportsPartialAnalysis()).collect(Collectors.toList());
    }
}
