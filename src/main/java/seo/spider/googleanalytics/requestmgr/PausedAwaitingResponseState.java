package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.model.GaData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * <b>StateId:</b> GARequestMgrPausedAwaitingGAServiceResponseState
 * <p>
 * <b>Triggers:</b>
 * <ul>
 * <li> onResume -> AwaitingResponseState</li>
 * <li> onGaData -> PausedState</li>
 * <li> onGaError -> ServiceResponseFailedPausedState</li>
 * <li> onClearData -> AuthorisedState</li>
 * </ul>
 * 
 * <b>Behaviour:</b> Resuming with an unchanged configuration waits for the pending response instead of issuing a
 * new request.
 * 
 */
public class PausedAwaitingResponseState extends GaRequestMgrState {
    private static final Logger log = LogManager.getLogger(PausedAwaitingResponseState.class);

    private final GaRequestContext request;

    /**
     * Entered on a pause while a request is still out; ctx is the context of that request.
     */
    public PausedAwaitingResponseState(StateContext manager, GaRequestContext ctx) {
        super("GARequestMgrPausedAwaitingGAServiceResponseState", manager);
        this.request = ctx;
    }

    @Override
    public void onResume(GAAccountConfig account, SpiderGAConfig params, String regex, AnalyticsRequestObserver listener) {
        GaRequestContext oldCtx = request;

        // a changed configuration skips the pending response and requests a page for the new context
        GaRequestContext ctx = request;
        if (ctx.configChanged(account, params)) {
            ctx = new GaRequestContext(oldCtx.getAnalytics(), oldCtx.getRequestKey(), account, params, listener);
            // The dispatcher drops exactly one next delivered response, data or error. Here that
            // should be the reply already in flight, not the reply to the request sent below.
            manager.getDispatcher().skipNextResponse();
            requestPage(ctx);
        }
        manager.changeState(new AwaitingResponseState(manager, ctx));
    }

    // ============ API callbacks ==============

    @Override
    public void onGaData(GaData data) {
        // Rows are counted per page; items per page and total results come from the response.
        log.info("numRowsRead: " + NumberFormat.DEV.format(countRows(data)) + ", Items Per Page: "
                + NumberFormat.DEV.format(data.getItemsPerPage()) + ", Total Results: "
                + NumberFormat.DEV.format(data.getTotalResults()));

        // A page that arrives while paused is still processed and recorded, so it does not have to
        // be requested again.
        processData(request, data);
        request.recordResults(countRows(data), data.getTotalResults().intValue());
        // Nothing is in flight now, so the next resume starts from PausedState.
        manager.changeState(new PausedState(manager, request));
    }

    @Override
    public void onGaError(String message) {
        // The error is held and reported only when resume is called.
        manager.changeState(new ServiceResponseFailedPausedState(manager, request, message));
    }

    @Override
    public void onClearData() {
        // The pending response is skipped so it cannot reach AuthorisedState after the data is
        // cleared.
        manager.getDispatcher().skipNextResponse();
        manager.changeState(new AuthorisedState(manager, request.getAnalytics()));
    }
}
