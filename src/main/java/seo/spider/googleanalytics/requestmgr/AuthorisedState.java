/*
 * State used when an Analytics client is available and no request run is active. A start or resume
 * event builds a fresh GaRequestContext from copies of the configs, sends its first page request
 * and moves to AwaitingResponseState. Deauthorising returns to NotAuthorisedState. Pause and clear
 * are accepted as no-ops, so they avoid the base class's invalid-event warning.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;

public class AuthorisedState extends GaRequestMgrState {
    private final Analytics analytics;

    public AuthorisedState(final StateContext manager, final Analytics analytics) {
        super("GARequestMgrAuthorisedState", manager);
        this.analytics = analytics;
    }

    @Override
    public void onDeAuthorize() {
        // The Analytics client is dropped with this state, because NotAuthorisedState is built
        // without it.
        manager.changeState(new NotAuthorisedState(manager));
    }

    @Override
    public void onStartRequesting(final GAAccountConfig accountConfig,
                                     final SpiderGAConfig config,
                                     final String aRequestKey,
                                     final AnalyticsRequestObserver aListener) {
        startRequesting(accountConfig, config, aRequestKey, aListener);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onClearData() {
    }

    @Override
    public void onResume(final GAAccountConfig accountConfig,
                            final SpiderGAConfig config,
                            final String aRequestKey,
                            final AnalyticsRequestObserver aListener) {

        // A resume from this state starts from scratch: the new context begins at index 1 and the
        // first column batch, with empty results.
        startRequesting(accountConfig, config, aRequestKey, aListener);
    }

    private void startRequesting(final GAAccountConfig accountConfig,
                                 final SpiderGAConfig config,
                                 final String aRequestKey,
                                 final AnalyticsRequestObserver listener) {
        GaRequestContext requestContext = new GaRequestContext(analytics, aRequestKey, accountConfig, config, listener);
        // send a request for a page of data then change state to listen for the response.
        requestPage(requestContext);
        // The request is sent before the state switches. The new state receives the same context
        // object that later responses are merged into.
        manager.changeState(new AwaitingResponseState(manager, requestContext));
    }
}
