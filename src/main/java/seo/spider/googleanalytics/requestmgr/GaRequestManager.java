/*
 * Holds the current Google Analytics request state and forwards each API call and each service
 * response to it. States move the manager on through changeState and reach the sender, dispatcher
 * and normalizer through the StateContext methods. Responses reach onData and onError through the
 * dispatcher, which queues them on the same executor that the wrapper from create uses, so calls
 * and responses update state one at a time on one thread. The manager starts in
 * NotAuthorisedState, where start, pause, resume, clear and completion calls do nothing until
 * setAnalytics authorizes it.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.GaData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.googleanalytics.service.GaRequestSender;
import seo.spider.googleanalytics.service.GaRequestSenderFactory;
import seo.spider.googleanalytics.service.GaResponseListener;
import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Entry point for the Google Analytics API.
 * <p>
 * 
 * A simple state machine to configure and issue requests to Google Analytics.
 * <p>
 * The various states are:
 * <ol>
 * <li>NotAuthorisedState
 * <li>AuthorisedState
 * <li>AwaitingResponseState
 * <li>PausedState
 * <li>PausedAwaitingResponseState
 * <li>ServiceResponseFailedPausedState
 * 
 * @see GaRequestMgrState
 */
public class GaRequestManager implements GaResponseListener, GaRequestMgrEvents, StateContext {
    private static final Logger log = LogManager.getLogger(GaRequestManager.class.getName());

    private final GaResponseDispatcher dispatcher;
    private final Normalizer spider;
    private GaRequestMgrState state;
    /**
     * The states receive this listener on start and resume. It stays null until setListener runs,
     * so setListener needs to be issued before startRequesting for the states to get it.
     */
    private AnalyticsRequestObserver spiderApi;
    private GaRequestSender gaService;

    private GaRequestManager(ExecutorService exec, Normalizer spider) {
        this.spider = spider;
        this.dispatcher = new GaResponseDispatcher(exec, this);
        this.state = new NotAuthorisedState(this);
    }

    /**
     * Creates a manager whose calls all run on a dedicated single thread executor.
     * 
     * @return an {@link ExecutorRequestManager} wrapping the new manager
     */
    public static GaRequestMgrEvents create(Normalizer spider) {
        // The wrapper and the dispatcher share this one executor, so queued API calls and
        // delivered responses never run concurrently.
        ExecutorService exec = Executors.newSingleThreadExecutor(new NamedThreadFactory("GARequestMgr"));
        return new ExecutorRequestManager(new GaRequestManager(exec, spider), exec);
    }

    @Override
    public void setListener(AnalyticsRequestObserver listener) {
        this.spiderApi = listener;
    }

    @Override
    public void setAnalytics(final Analytics ga) {
        log.info("GARequestMgr.authorized");
        // The sender is replaced before the state sees authorize, so any state entered from it
        // already finds the new sender through getGaService.
        this.gaService = GaRequestSenderFactory.create(ga);
        state.authorize(ga);
    }

    @Override
    public void deAuthorize() {
        log.info("GARequestMgr.deAuthorize");
        state.onDeAuthorize();
    }

    @Override
    public void startRequesting(GAAccountConfig account, SpiderGAConfig params, List<String> seeds) {
        log.info("GARequestMgr.startRequestingGaData");
        // pruneInvalidColumns changes the caller's params object in place, before the state
        // compares it or stores it.
        params.pruneInvalidColumns();
        state.onStartRequesting(account, params, buildFilter(seeds), spiderApi);
    }

    @Override
    public void pauseGetData() {
        log.info("GARequestMgr.pauseRequestingGaData");
        state.onPause();
    }

    @Override
    public void resumeRequesting(GAAccountConfig account, SpiderGAConfig params, List<String> seeds) {
        log.info("GARequestMgr.resumeRequestingGaData");
        params.pruneInvalidColumns();
        state.onResume(account, params, buildFilter(seeds), spiderApi);
    }

    @Override
    public void clearGaData() {
        log.info("GARequestMgr.clearGaData");
        state.onClearData();
    }

    @Override
    public void spiderComplete() {
        log.info("GARequestMgr.spiderComplete");
        state.onSpiderComplete();
    }

    @Override
    public boolean isAwaitingResponse() {
        boolean busy = state.isAwaitingResponse();
        log.info("GARequestMgr.isBusy ? " + busy);
        return busy;
    }

    // =========== State Context functions ========
    // used by the internal states
    @Override
    public void changeState(GaRequestMgrState nextState) {
        log.info("Changing state from " + this.state.getName() + " to " + nextState.getName());
        // The old state exits before the field changes and the new state enters after it, so
        // onEnter runs with the new state already current.
        this.state.onExit();
        this.state = nextState;
        this.state.onEnter();
    }

    @Override
    public GaRequestSender getGaService() {
        return gaService;
    }

    @Override
    public GaResponseDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public Normalizer getSpider() {
        return spider;
    }

    // ================ API event callbacks ============
    // these are called by GaResponseDispatcher
    @Override
    public void onData(GaData data) {
        // This runs on the executor thread from a DataDeliveryTask, after any skip requested
        // through the dispatcher has been applied.
        state.onGaData(data);
    }

    @Override
    public void onError(String message) {
        state.onGaError(message);
    }

    // ========== Utils functions ===========
    // with a single seed, filter on its top private domain; otherwise no filter
    private String buildFilter(List<String> seeds) {
        String filter = "";
        // An empty seed list gives no filter, the same as two or more seeds.
        if (seeds.size() == 1) {
            filter = UrlNormalizer.getTopPrivateDomain(seeds.get(0));
        }
        return filter;
    }

}
