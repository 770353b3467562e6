/*
 * Drives data requests as a state machine: it holds the current RequestState and forwards each
 * public command and each service response to it. It also serves as the StateContext through which
 * states switch state, send requests, and reach the dispatcher and the normaliser. Requests go out
 * through the client built at authorisation, and answers return via the ResponseDispatcher into
 * onResults or onError. When built by create, commands and responses share one single-thread
 * executor, so every state change happens on that thread, one at a time.
 */
package seo.spider.google.searchconsole.state;

import com.google.api.services.webmasters.Webmasters;
import com.google.api.services.webmasters.model.ApiDataRow;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.google.searchconsole.request.SearchConsoleCallback;
import seo.spider.google.searchconsole.request.SearchConsoleClient;
import seo.spider.google.searchconsole.request.SearchConsoleClientFactory;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class GscRequestManager implements RequestManager, StateContext, SearchConsoleCallback {

    private final static Logger logger = LogManager.getLogger(GscRequestManager.class.getName());

    /**
     * Created with this manager as its callback, so responses queued by the dispatcher come back
     * into onResults and onError.
     */
    private final ResponseDispatcher dispatcher;
    private final Normalizer seoConfig;
    private RequestState currentState;
    /**
     * Set by setListener and captured into each RequestContext when a request starts. Changing it
     * later does not redirect a request that is already running or paused with unchanged settings.
     */
    private SearchConsoleRequestObserver listener;
    private SearchConsoleClient sink;

    private GscRequestManager(ExecutorService executor, Normalizer seoConfig) {
        this.dispatcher = new ResponseDispatcher(executor, this);
        this.seoConfig = seoConfig;
        // A new manager starts unauthorised, so data commands are ignored until authorize is
        // called.
        this.currentState = new NotAuthorisedState(this);
    }


    public static RequestManager create(Normalizer seoConfig) {
        // One thread serves both the command wrapper and the dispatcher, which keeps command
        // handling and response handling from overlapping.
        ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("GSCRequestMgr"));
        GscRequestManager manager = new GscRequestManager(executor, seoConfig);
        return new ExecutingRequestManager(manager, executor);
    }

    @Override
    public void setListener(SearchConsoleRequestObserver inListener) {
        this.listener = inListener;
    }

    @Override
    public void authorize(Webmasters webmasters) {
        logger.info("GSCRequestMgr.authorized");
        // The client is built before the state sees the event so that the authorised state can
        // send requests through getSink. It is replaced on every call, even when the current state
        // rejects the event.
        this.sink = SearchConsoleClientFactory.create(webmasters);
        currentState.authorize(webmasters);
    }

    @Override
    public void deAuthorize() {
        logger.info("GSCRequestMgr.deAuthorize");
        currentState.deAuthorize();
    }

    @Override
    public void startRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config) {
        logger.info("GSCRequestMgr.startRequestingGscData");
        currentState.getData(accountConfig, config, listener);
    }

    @Override
    public void pauseRequestingGscData() {
        logger.info("GSCRequestMgr.pauseRequestingGscData");
        currentState.pauseGetData();
    }

    @Override
    public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config) {
        logger.info("GSCRequestMgr.resumeRequestingGscData");
        currentState.resumeRequestingGscData(accountConfig, config, listener);
    }

    @Override
    public void clearGscData() {
        logger.info("GSCRequestMgr.clearGscData");
        currentState.clearGscData();
    }

    @Override
    public void spiderComplete() {
        logger.info("GSCRequestMgr.spiderComplete");
        currentState.spiderComplete();
    }

    @Override
    public boolean isBusy() {
        logger.info("GSCRequestMgr.isBusy");
        return currentState.isBusy();
    }

    @Override
    public void changeState(RequestState nextState) {
        logger.info("Changing state from " + currentState.getStateName() + " to " + nextState.getStateName());
        // Exit and entry hooks run around the swap; the base class leaves both empty.
        currentState.onExit();
        currentState = nextState;
        currentState.onEnter();
    }

    @Override
    public SearchConsoleClient getSink() {
        return sink;
    }

    @Override
    public ResponseDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public Normalizer getSeoConfig() {
        return seoConfig;
    }

    /**
     * Runs inside the dispatcher's task, so the page goes to whichever state is current when that
     * task runs, not the state that sent the request.
     */
    @Override
    public void onResults(List<ApiDataRow> results) {
        currentState.handleGscServiceSuccessResponse(results);
    }

    @Override
    public void onError(String errorMessage) {
        currentState.handleGscServiceFailureResponse(errorMessage);
    }
}
