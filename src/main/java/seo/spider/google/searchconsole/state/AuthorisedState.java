/*
 * Holds the authorised but idle step of the request state machine. A data request or a resume
 * starts a fresh paged fetch with the stored Webmasters client and moves to awaiting a response.
 * Deauthorising drops back to the unauthorised state.
 */
package seo.spider.google.searchconsole.state;

import com.google.api.services.webmasters.Webmasters;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;

public class AuthorisedState extends RequestState {
    private final Webmasters webmasters;

    public AuthorisedState(StateContext inContext, Webmasters inWebmasters) {
        super("GSCRequestMgrAuthorisedState", inContext);
        this.webmasters = inWebmasters;
    }

    @Override
    public void deAuthorize() {
        context.changeState(new NotAuthorisedState(context));
    }

    @Override
    public void getData(GSCAccountConfig accountConfig, SpiderGSCConfig config, SearchConsoleRequestObserver listener) {
        startRequest(accountConfig, config, listener);
    }

    /**
     * Pausing or clearing with nothing in flight is accepted silently instead of falling through
     * to the base warning.
     */
    @Override
    public void pauseGetData() {
    }

    @Override
    public void clearGscData() {
    }

    @Override
    public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config, SearchConsoleRequestObserver listener) {
        startRequest(accountConfig, config, listener);
    }

    private void startRequest(GSCAccountConfig accountConfig, SpiderGSCConfig config, SearchConsoleRequestObserver listener) {
        RequestContext rc = new RequestContext(webmasters, config, accountConfig, listener);

        fetchPage(rc);

        // Sending before switching state works because, when built by GscRequestManager.create,
        // the response is handled by a task on the same single thread, so it cannot run until this
        // switch has finished.
        context.changeState(new AwaitingResponseState(context, rc));
    }
}
