package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;

/**
 * 
 * <b>StateId:</b> GARequestMgrNotAuthorisedState
 * <p>
 * <b>Triggers:</b>
 * <ul>
 * <li> authorize -> AuthorisedState
 * </ul>
 */
public class NotAuthorisedState extends GaRequestMgrState {

    /**
     * Initial state. Only authorize leaves it; every other event is ignored.
     */
    public NotAuthorisedState(StateContext manager) {
        super("GARequestMgrNotAuthorisedState", manager);
    }

    @Override
    public void authorize(Analytics analytics) {
        // The Analytics instance goes into AuthorisedState, which keeps it from then on.
        manager.changeState(new AuthorisedState(manager, analytics));
    }

    /**
     * A request made before authorization is dropped, not queued; a later authorize does not
     * replay it.
     */
    @Override
    public void onStartRequesting(GAAccountConfig account, SpiderGAConfig params, String filter,
            AnalyticsRequestObserver listener) {
        // nothing to do
    }

    @Override
    public void onPause() {
        // nothing to do
    }

    @Override
    public void onResume(GAAccountConfig account, SpiderGAConfig params, String regex,
            AnalyticsRequestObserver listener) {
        // nothing to do
    }

    @Override
    public void onClearData() {
        // nothing to do
    }

    @Override
    public void onSpiderComplete() {
        // nothing to do
    }
}
