/*
 * State after a run has delivered its results. Spider-complete and clear events both reset it to
 * AuthorisedState with the same Analytics client. Deauthorise goes to NotAuthorisedState, while
 * pause and resume are silently ignored.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;

public class FinishedState extends GaRequestMgrState {
    private final Analytics analytics;

    public FinishedState(final StateContext manager, final Analytics analytics) {
        super("GARequestMgrFinishedState", manager);
        this.analytics = analytics;
    }

    @Override
    public void onDeAuthorize() {
        manager.changeState(new NotAuthorisedState(manager));
    }

    @Override
    public void onPause() {
        // nothing to pause
    }

    @Override
    public void onSpiderComplete() {
        // Returning to AuthorisedState is what allows a later start event to begin a new run.
        manager.changeState(new AuthorisedState(manager, analytics));
    }

    @Override
    public void onClearData() {
        manager.changeState(new AuthorisedState(manager, analytics));
    }

    /**
     * The resume is ignored without a warning, so a finished run is not restarted here.
     */
    @Override
    public void onResume(final GAAccountConfig accountConfig,
                            final SpiderGAConfig config,
                            final String aRequestKey,
                            final AnalyticsRequestObserver aListener) {
    }


}
