package seo.spider.googleanalytics.requestmgr;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;

/**
 * <b>StateId:</b> GARequestMgrServiceResponseFailedPausedState
 * <p>
 * <b>Triggers:</b>
 * <ul>
 * <li> onResume -> failSlice</li>
 * <li> onClearData -> AuthorisedState</li>
 * </ul>
 * 
 * <b>Behaviours:</b> Once stopped, a resume call fails the current slice with the stored error message.
 * 
 */
public class ServiceResponseFailedPausedState extends GaRequestMgrState {

    private final GaRequestContext request;
    private final String message;

    /**
     * The message is kept and passed unchanged to failSlice.
     */
    public ServiceResponseFailedPausedState(StateContext manager, GaRequestContext request, String message) {
        super("GARequestMgrServiceResponseFailedPausedState", manager);
        this.request = request;
        this.message = message;
    }

    @Override
    public void onResume(GAAccountConfig account, SpiderGAConfig params, String regex,
            AnalyticsRequestObserver listener) {

        // The resume arguments are ignored; the slice fails with the stored message whatever
        // config is passed, and the state stays the same.
        failSlice(request, message);
    }

    @Override
    public void onClearData() {
        // No response is pending, so none needs to be skipped.
        manager.changeState(new AuthorisedState(manager, request.getAnalytics()));
    }
}
