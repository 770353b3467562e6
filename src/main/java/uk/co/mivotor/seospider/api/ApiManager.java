/*
 * Owns five third-party sources and drives them together as a crawl starts, stops, refreshes or is
 * cleared. Most commands reach only sources that are both authorised and selected. stopAll and
 * disconnectAll reach every authorised source, and startAll and revokeAll reach all five. Each
 * source reports its start and stop through its own ApiStatusListener, which calls setFlagFor on
 * every registered listener, this manager included. A recorded start puts the source's name in
 * backfillNames, and backfillPending later replays every crawled URL into those sources.
 */
package uk.co.mivotor.seospider.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.google.searchconsole.AbstractSearchConsoleModule;
import seo.spider.google.searchconsole.MockSearchConsoleModule;
import seo.spider.google.searchconsole.SearchConsoleModule;
import seo.spider.google.service.ApiServiceHub;
import seo.spider.google.service.DataListener;
import seo.spider.google.service.ServiceLifecycle;
import seo.spider.googleanalytics.AbstractGAIntegration;
import seo.spider.googleanalytics.GAIntegration;
import seo.spider.googleanalytics.MockAnalyticsService;
import seo.spider.results.ResultsManager;
import seo.spider.spider.ProgressListener;
import seo.spider.spider.SpiderCallback;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsService2;
import uk.co.mivotor.seospider.api.majestic.MajesticClient;
import uk.co.mivotor.seospider.api.moz.MozscapeService;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Wraps multiple third-party APIs and controls when they run.
 */
public class ApiManager implements SpiderCallback {
    private static final Logger logger = LogManager.getLogger(ApiManager.class);

    private final ResultsManager results;
    private final AbstractGAIntegration analytics;
    private final AbstractSearchConsoleModule searchConsole;
    private final MajesticClient majestic;
    private final AhrefsService2 ahrefs;
    private final MozscapeService moz;
    /**
     * Fixed-size list in construction order; ApiStatusListener reads it directly to test whether
     * any source is still authorised.
     */
    final List<ApiSource> apis;
    /**
     * Starts out holding only this manager; ApiStatusListener calls setFlagFor and setFlag on each
     * entry in registration order.
     */
    final List<SpiderCallback> listeners;

    /**
     * Names of the APIs whose data will be backfilled.
     */
    private final ObservableSet<String> backfillNames;

    private ApiServiceHub googleService;

    public ApiManager(SpiderConfig config, ResultsManager results) {
        // Created before any source, because each source is handed an ApiStatusListener that reads
        // manager.listeners.
        listeners = new ArrayList<>();
        backfillNames = FXCollections.observableSet();

        this.results = results;
        // Each status listener's name must equal its source's getServiceName, since setFlagFor
        // finds the source by that name and findApi throws NoSuchElementException when nothing
        // matches.
        analytics = createAnalytics(config, new ApiStatusListener(this, "Google Analytics"), results);
        searchConsole = createSearchConsole(config, new ApiStatusListener(this, "Google Search Console"), results);
        majestic = new MajesticClient(config, results.getStorageFactory().getNormalizer(),
                new ApiStatusListener(this, "Majestic"));
        ahrefs = new AhrefsService2(config, results.getStorageFactory().getNormalizer(),
                new ApiStatusListener(this, "Ahrefs"));
        moz = new MozscapeService(config, results.getStorageFactory().getNormalizer(),
                new ApiStatusListener(this, "Mozscape"));

        apis = Arrays.asList(analytics, searchConsole, majestic, ahrefs, moz);
        googleService = new ApiServiceHub(this);
        // Added only once googleService exists, because setFlagFor calls straight into the hub.
        listeners.add(this);
    }

    public List<ApiSource> getApis() {
        return apis;
    }

    public AbstractGAIntegration getAnalytics() {
        return analytics;
    }

    public AbstractSearchConsoleModule getSearchConsole() {
        return searchConsole;
    }

    public MajesticClient getMajestic() {
        return majestic;
    }

    public AhrefsService2 getAhrefs() {
        return ahrefs;
    }

    public MozscapeService getMoz() {
        return moz;
    }

    /**
     * Passes the url to every authorised and selected API.
     */
    public void onAuthEvent(AbstractSpiderUrl url) {
        for (ApiSource api : getActiveApis()) {
            api.onData(url);
        }
    }

    /**
     * Starts every source, selected or not, then has the hub broadcast the status of each source
     * that is authorised but not selected.
     */
    public void startAll() {
        for (ApiSource api : apis) {
            api.start();
        }
        requestAuthorisations();
    }

    public void stopAll() {
        for (ApiSource api : getEnabledApis()) {
            api.stop();
        }
        requestAuthorisations();
    }

    public void fetchUrls(List<String> urls) {
        googleService.restartProgress();
        for (ApiSource api : getActiveApis()) {
            api.fetch(urls);
        }
    }

    /**
     * Starts all APIs, fetches the urls for the pending selected ones, then backfills them.
     */
    public void refreshUrls(List<String> urls) {
        apis.forEach(ApiSource::start);
        // Only pending sources that are still selected fetch the URLs, but the backfill that
        // follows replays crawl data into every pending source, selected or not.
        backfillNames.stream().map(this::findApi).filter(ApiSource::isSelected).forEach(api -> api.fetch(urls));
        backfillPending();
    }

    public void reset() {
        // Pending names are dropped first, so a later backfillPending does not replay crawl data
        // into sources whose start came before the reset.
        backfillNames.clear();
        for (ApiSource api : getActiveApis()) {
            api.reset();
        }
    }

    public void processUrls(List<String> urls) {
        for (ApiSource api : getActiveApis()) {
            api.refresh(urls);
        }
        // Runs after the refresh, feeding every crawled URL into each source whose start was
        // recorded, then emptying the set.
        backfillPending();
    }

    public void revokeAll() {
        googleService.restartProgress();
        for (ApiSource api : apis) {
            api.cancel();
        }
    }

    public boolean isGoogleAuthorised() {
        return googleService.hasRunningApi();
    }

    /**
     * Calls revoke, not cancel, and only on authorised, selected sources.
     */
    public void cancelAll() {
        for (ApiSource api : getActiveApis()) {
            api.revoke();
        }
    }

    public void clearAll() {
        backfillNames.clear();
        for (ApiSource api : getActiveApis()) {
            api.clear();
        }
    }

    public void disconnectAll() {
        for (ApiSource api : getEnabledApis()) {
            api.clearAuthorization();
        }
    }

    public void addListener(SpiderCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(SpiderCallback listener) {
        listeners.remove(listener);
    }

    public void onSpiderEvent(ProgressListener listener) {
        this.googleService.addProgressListener(listener);
    }

    public void addDataListener(DataListener listener) {
        this.googleService.addDataListener(listener);
    }

    /**
     * Left empty: the manager acts only on the per-source setFlagFor.
     */
    @Override
    public void setFlag(boolean state) {
    }

    @Override
    public void setFlagFor(String name, boolean state) {
        // The hub hears every start and stop first. On a start the name joins the set only if that
        // source is authorised and selected. On a stop the name is removed, so a stopped source is
        // not backfilled. A repeated start still leaves a single entry.
        googleService.reportApiStarted(name, state);
        if (state) {
            final ApiSource api = findApi(name);
            if (api.isAuthorized() && api.isSelected()) {
                backfillNames.add(name);
            }
        } else {
            backfillNames.remove(name);
        }
    }

    /**
     * Returns the live observable set, so observers see names that setFlagFor adds and that
     * backfillPending, reset or clearAll remove.
     */
    public ObservableSet<String> getBackfillNames() {
        return backfillNames;
    }

    public List<ApiSource> getEnabledApis() {
        return apis.stream().filter(ApiSource::isAuthorized).collect(Collectors.toList());
    }

    public boolean hasEnabledApis() {
        return !getEnabledApis().isEmpty();
    }

    /**
     * Example: a source that is authorised but not selected gets its service name broadcast, while
     * an authorised and selected one does not.
     */
    private void requestAuthorisations() {
        getEnabledApis()
                .stream().filter(api -> !api.isSelected())
                .forEach(api -> googleService.broadcastStatus(api.getServiceName()));
    }

    private List<ApiSource> getActiveApis() {
        return apis.stream()
                .filter(ApiSource::isAuthorized)
                .filter(ApiSource::isSelected)
                .collect(Collectors.toList());
    }

    private void backfillPending() {
        // The set is cleared only after the loop, so every name pending on entry is backfilled
        // exactly once.
        for (String name : backfillNames) {
            backfill(name);
        }
        backfillNames.clear();
    }

    private ApiSource findApi(String name) {
        // Takes the first match in apis order; get() throws NoSuchElementException for an unknown
        // name.
        return apis.stream().filter(api -> api.getServiceName().equals(name)).findFirst().get();
    }

    private void backfill(String name) {
        logger.info("Backfilling data for " + name);
        // Replays the whole crawl, every URL in the results' url map, through onData, as
        // onAuthEvent does for each new URL.
        Map<String, AbstractSpiderUrl> data = results.getCrawlData().urlMap;
        ApiSource api = findApi(name);
        data.values().forEach(api::onData);
    }

    private static AbstractSearchConsoleModule createSearchConsole(SpiderConfig config, ServiceLifecycle lifecycle,
                                                                   ResultsManager results) {
        // Boolean.getBoolean is true only when the gui_tests system property equals "true",
        // ignoring case; a mock built from the lifecycle alone then takes the real module's place.
        return !Boolean.getBoolean("gui_tests")
                ? new SearchConsoleModule(config, lifecycle, results)
                : new MockSearchConsoleModule(lifecycle);
    }

    private static AbstractGAIntegration createAnalytics(SpiderConfig config, ServiceLifecycle lifecycle,
                                                         ResultsManager results) {
        return !Boolean.getBoolean("gui_tests")
                ? new GAIntegration(config, lifecycle, results)
                : new MockAnalyticsService(lifecycle);
    }
}
