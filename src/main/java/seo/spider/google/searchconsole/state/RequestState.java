/*
 * Base for each step of the request state machine. Every event has a default that only logs a
 * warning naming the event and the state, so a subclass overrides just the events it accepts. It
 * also holds the shared actions for sending a page request, delivering finished rows and reporting
 * a failure; the last two end by switching state through the context.
 */
package seo.spider.google.searchconsole.state;

import com.google.api.services.webmasters.Webmasters;
import com.google.api.services.webmasters.model.ApiDataRow;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;
import uk.co.mivotor.utils.utils.Progress;

public abstract class RequestState {
    private static final Logger logger = LogManager.getLogger(RequestState.class);

    private final String stateName;
    /**
     * The manager that owns the state; all state switching, sending and response routing go
     * through it.
     */
    protected StateContext context;


    public RequestState(String inStateName, StateContext inContext) {
        this.stateName = inStateName;
        this.context = inContext;
    }

    public String getStateName() {
        return stateName;
    }

    //Entry & Exit Actions
    public void onEnter() {
    }

    public void onExit() {
    }

    //Events
    public void authorize(Webmasters webmasters) {
        logger.warn("Invalid event: authorize in state: " + getStateName());
    }

    public void deAuthorize() {
        logger.warn("Invalid event: deAuthorize in state: " + getStateName());
    }

    public void getData(GSCAccountConfig accountConfig, SpiderGSCConfig config, SearchConsoleRequestObserver listener) {
        logger.warn("Invalid event: getData in state: " + getStateName());
    }

    public void pauseGetData() {
        logger.warn("Invalid event: pauseGetData in state: " + getStateName());
    }

    public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config, SearchConsoleRequestObserver listener) {
        logger.warn("Invalid event: resumeRequestingGscData in state: " + getStateName());
    }

    public void clearGscData() {
        logger.warn("Invalid event: clearGscData in state: " + getStateName());
    }

    public void spiderComplete() {
        logger.warn("Invalid event: spiderComplete in state: " + getStateName());
    }

    /**
     * Defaults to idle; only a state waiting on an outstanding page overrides this.
     */
    public boolean isBusy() {
        return false;
    }

    public void handleGscServiceSuccessResponse(List<ApiDataRow> results) {
        logger.warn("Invalid event: handleGscServiceSuccessResponse in state: " + getStateName());
    }

    public void handleGscServiceFailureResponse(String exceptionMsg) {
        logger.warn("Invalid event: handleGscServiceFailureResponse in state: " + getStateName());
    }

    protected void fetchPage(RequestContext rc) {
        // Passes the dispatcher as callback, so the answer returns as a success or failure event
        // on whatever state is current when the dispatcher's task runs.
        context.getSink().sendRequest(rc.getProgress(), context.getDispatcher());
    }

    protected void processGscData(RequestContext rc) {
        logger.info("Got GSC data with " + NumberFormat.getInstance().format(rc.getTotalResults()) + " rows");

        // The listener gets full progress before the rows, and then the machine moves to finished.
        rc.getListener().onProgress(new Progress(1.0F, "GSC"));
        rc.getListener().onResults(rc.getResults());

        context.changeState(new FinishedState(context, rc.getWebmasters()));
    }

    protected void processFailure(RequestContext rc, String exceptionMsg) {
        // No partial rows are passed on: the failure carries an empty list, and the run is dropped
        // by returning to the authorised state.
        rc.getListener().onFailure(Collections.emptyList(), exceptionMsg);
        context.changeState(new AuthorisedState(context, rc.getWebmasters()));
    }
}
