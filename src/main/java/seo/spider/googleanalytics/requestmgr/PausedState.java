package seo.spider.googleanalytics.requestmgr;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;

/**
 * <b>StateId:</b> GARequestMgrPausedState
 * <p>
 * <b>Triggers:</b>
 * <ul>
 * <li> onResume -> AwaitingResponseState, or completes the slice when all requests are done</li>
 * <li> onClearData -> AuthorisedState</li>
 * </ul>
 * 
 * <b>Behaviours:</b> Once stopped, a resume call will commence the crawl again with a new request with the optional
 * updated context.
 * 
 */
public class PausedState extends GaRequestMgrState {
    private static final Logger log = LogManager.getLogger(PausedState.class);

    private final GaRequestContext request;

    /**
     * Nothing is in flight in this state; the last page is already recorded.
     */
    public PausedState(StateContext manager, GaRequestContext request) {
        super("GARequestMgrPausedState", manager);
        this.request = request;
    }

    @Override
    public void onResume(GAAccountConfig account, SpiderGAConfig params, String regex,
            AnalyticsRequestObserver listener) {

        GaRequestContext ctx = request;
        // stop and resume with new context
        if (request.configChanged(account, params)) {
            // The new context keeps the Analytics instance and request key, and takes the new
            // account, params and listener.
            ctx = new GaRequestContext(request.getAnalytics(), request.getRequestKey(), account, params, listener);
        }

        // restart - but have we finished?
        if (!ctx.isComplete()) {
            requestPage(ctx);
            manager.changeState(new AwaitingResponseState(manager, ctx));
        } else {
            log.info("Finished all requests");
            completeSlice(ctx);
        }
    }

    @Override
    public void onClearData() {
        // No request is pending, so unlike the awaiting state there is no response to skip.
        manager.changeState(new AuthorisedState(manager, request.getAnalytics()));
    }
}
