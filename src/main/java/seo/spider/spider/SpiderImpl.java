/*
 * Crawler controller that forwards every command, page result, memory reading and disk reading to
 * the current SpiderState, which decides what happens and can replace itself through setState. The
 * create factory builds a priority "SpiderMain" executor and registers two data listeners on the
 * API manager. It returns commands wrapped so that they are posted to that executor, and the
 * monitors and resource requests also post there, so state calls are funnelled through
 * mainExecutor. A separate cached "SpiderWorker" pool is exposed for other work. Page results
 * travel through a switchable listener, which resetSession disables and replaces whenever a crawl
 * starts, is cleared or is loaded.
 */
package seo.spider.spider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.robots.RobotsAnswer;
import seo.spider.util.AppDataLocations;
import seo.spider.util.events.MemoryMonitor;
import seo.spider.util.events.MemoryUsage;
import seo.spider.util.events.MemoryUsageListener;
import uk.co.mivotor.disk.DiskMonitor;
import uk.co.mivotor.disk.DiskUsage;
import uk.co.mivotor.disk.DiskUsageListener;
import uk.co.mivotor.disk.ExecutorDiskUsageListener;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.PriorityExecutor;
import uk.co.mivotor.utils.utils.SystemInfo;

public final class SpiderImpl implements SpiderRequestHandler, SpiderCommands, SpiderContext,
        PageResultListener, MemoryUsageListener, DiskUsageListener {
    private static final Logger logger = LogManager.getLogger(SpiderImpl.class.getName());

    private final ExecutorService mainExecutor;
    private final ExecutorService workerExecutor;
    private final SpiderListener options;
    private final MemoryMonitor memoryMonitor;
    private final DiskMonitor diskUsageMonitor;
    private final SystemInfo systemInfo;
    /**
     * getPageQueue returns this same list, so callers share it rather than receive a copy.
     */
    private final List<BufferedUrlData> listeners = new ArrayList<>();

    /**
     * Replaced by resetSession after the old instance is disabled; sessionScheduler always wraps
     * the current instance.
     */
    private SwitchablePageResultListener crawlSession;
    private AsyncCrawlListener sessionScheduler;

    /**
     * Starts in the no-data idle state, and only setState changes it afterwards.
     */
    private SpiderState state;

    private SpiderImpl(final ExecutorService aMainExecutor,
                       final SpiderListener aSpiderListener,
                       final SystemInfo systemInfo) {
        this.mainExecutor = aMainExecutor;
        // Separate unbounded pool, named "SpiderWorker" for its threads.
        this.workerExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("SpiderWorker"));
        this.options = aSpiderListener;

        // Memory and disk readings are delivered through mainExecutor, so onMemoryUsage and
        // onDiskUsage reach the state on that executor like the other calls. The disk monitor
        // watches the database location.
        this.memoryMonitor = new MemoryMonitor(new AsyncListener(this, mainExecutor));
        this.diskUsageMonitor = new DiskMonitor(new ExecutorDiskUsageListener(mainExecutor, this), AppDataLocations.getDatabasePath());

        this.crawlSession = new SwitchablePageResultListener(this);
        this.sessionScheduler = new AsyncCrawlListener(mainExecutor, this.crawlSession);

        this.state = new SpiderNoDataIdleState(this);

        this.systemInfo = systemInfo;
    }

    public static SpiderCommands create(ApiManager apiManager, ResultsManager resultsManager,
                                        SpiderListener spiderListener, SystemInfo systemInfo, SpiderConfig spiderConfig) {
        // A single executor is passed to the spider, both API listeners and the command wrapper,
        // so all of them post their work to the same queue.
        PriorityExecutor mainExecutor = new PriorityExecutor("SpiderMain");
        final SpiderImpl spider = new SpiderImpl(mainExecutor, spiderListener, systemInfo);
        apiManager.addDataListener(new AsyncGoogleListener(new GaUrlSubmitter(spider, spiderConfig, apiManager),
                mainExecutor));

        apiManager.addDataListener(new AsyncGoogleListener(resultsManager, mainExecutor));

        // Callers get the wrapper rather than the SpiderImpl itself, so each command is posted to
        // mainExecutor before it reaches the state.
        return new AsyncSpiderCommands(mainExecutor, spider);
    }

    @Override
    public void onPageProcessed(MemorySpiderUrl url, RobotsAnswer robotsAnswer,
                                List<String> renderedLinks, List<String> domLinks, List<String> urls,
                                List<MemorySpiderUrl> redirectUrls, byte[] content) {
        currentState().onPageProcessed(url, robotsAnswer, renderedLinks, domLinks, urls, redirectUrls, content);
    }

    @Override
    public void onPageBlocked(MemorySpiderUrl memorySpiderUrl, RobotsAnswer robotsAnswer) {
        currentState().onPageBlocked(memorySpiderUrl, robotsAnswer);
    }

    @Override
    public void startSpider(SpiderStartData2 startData) {
        // The session is reset before the state sees the start, so page results for this crawl
        // flow through a fresh listener.
        resetSession();
        logger.debug(() -> "Spider:start() " + startData);
        currentState().onStart(startData);
    }

    @Override
    public void startCrawlAnalysis() {
        logger.debug("Spider:startCrawlAnalysis()");
        currentState().onPostCrawlAnalysis();
    }

    @Override
    public void resume() {
        logger.debug("Spider:resume()");
        currentState().onResume();
    }

    @Override
    public void clear() {
        resetSession();
        logger.debug("Spider:clear()");
        currentState().onClear();
    }

    @Override
    public void respider(final SpiderUrlSelectionData req) {
        logger.debug(() -> "Spider:respider() " + req);
        currentState().onRespider(req);
    }

    @Override
    public void remove(final SpiderUrlSelectionData req) {
        logger.debug(() -> "Spider:remove() " + req);
        currentState().onRemove(req);
    }

    @Override
    public void pause() {
        logger.debug("Spider:stop()");
        currentState().onStop();
    }

    @Override
    public void save(final File file) {
        logger.debug(() -> "Spider:writeStateToDisk() " + file);
        currentState().onWriteStateToDisk(file);
    }

    @Override
    public void load(final SpiderReadFromDiskData data) {
        // Loading also resets the session, as starting and clearing do, so results from an earlier
        // crawl use the old, now disabled, listener.
        resetSession();
        logger.debug(() -> "Spider:readStateFromDisk() " + data);
        currentState().onReadStateFromDisk(data);
    }

    @Override
    public void startCrawling() {
        logger.debug(() -> "Spider:continueReadingFromDisk()");
        currentState().onContinueReadingFromDisk();
    }

    @Override
    public void startSpider(final SpiderSERPData data) {
        resetSession();
        logger.debug(() -> "Spider:readSERPData() " + data);
        currentState().onReadSerpData(data);
    }

    @Override
    public void requestApiData() {
        logger.debug("requestApiData");
        currentState().onRequestApiData();
    }

    @Override
    public void shutdown() {
        logger.debug("Spider:sendPerformanceUpdate()");
        currentState().onEnter();
    }

    @Override
    public void setState(SpiderState newState) {
        // The comparison is by class, not by instance: moving to a new object of the current
        // state's class is skipped with only a log line. Otherwise the old state's onExit runs
        // before the swap, memory monitoring is started or stopped according to the new state, and
        // the new state's onInit runs last, so it begins with monitoring already set.
        if (newState.getClass() == state.getClass()) {
            logger.info("Spider already in: " + state.getName());
        } else {
            logger.info("Spider changing state from: " + state.getName() + " to: " + newState.getName());
            state.onExit();
            state = newState;
            if (newState.getMemoryMonitoringStatus() == SpiderState.MemoryMonitoringStatus.ENABLED) {
                memoryMonitor.start();
            } else if (newState.getMemoryMonitoringStatus() == SpiderState.MemoryMonitoringStatus.DISABLED) {
                memoryMonitor.stop();
            } else assert false : "Unexpected value for SpiderState::getMemoryMonitoring";
            state.onInit();
        }
    }

    @Override
    public PageResultListener getPageListener() {
        // Returns the current scheduler, so a reference taken before a reset keeps pointing at the
        // old session's listener.
        return sessionScheduler;
    }

    @Override
    public ExecutorService getWorkerExecutor() {
        return workerExecutor;
    }

    @Override
    public ExecutorService getMainExecutor() {
        // The command executor, the same one that handles request dispatch.
        return mainExecutor;
    }

    @Override
    public SpiderRequestHandler getScheduler() {
        return this;
    }

    @Override
    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    @Override
    public List<BufferedUrlData> getPageQueue() {
        return listeners;
    }

    @Override
    public void handleRequest(final String url, final ResourceLoadListener pageListener) {
        // Unlike the other entry points, this one posts the state call to mainExecutor itself
        // instead of running it on the caller's thread.
        mainExecutor.execute(() -> currentState().onCanLoadResource(url, pageListener));
    }

    @Override
    public void onMemoryUsage(MemoryUsage memoryUsage) {
        logger.debug(() -> "receiveMemoryUsage(): " + memoryUsage);
        currentState().onMemoryUsage(memoryUsage);
    }

    @Override
    public void onDiskUsage(final DiskUsage diskUsage) {
        logger.debug(() -> "diskUsageUpdate(): " + diskUsage);
        currentState().onDiskUsage(diskUsage);
    }

    @Override
    public DiskMonitor getDiskMonitor() {
        return diskUsageMonitor;
    }

    @Override
    public SpiderListener getSpiderListener() {
        return options;
    }

    @Override
    public void addLinks(final List<String> strings) {
        // Reads the state field directly, the same value that currentState() returns.
        this.state.onDataReceived(strings);
    }

    /**
     * Only the page-result path is renewed here; the state object and its data are left for the
     * state's own handlers to deal with.
     */
    private void resetSession() {
        this.crawlSession.disable();
        this.crawlSession = new SwitchablePageResultListener(this);
        this.sessionScheduler = new AsyncCrawlListener(mainExecutor, this.crawlSession);
    }

    private SpiderState currentState() {
        return state;
    }

}
