/*
 * Starting state of the manager and the target of deauthorisation. Only authorize does anything
 * here, moving to the authorised state with the given client. Data, pause, resume, clear and
 * crawl-complete events are dropped without a warning.
 */
package seo.spider.google.searchconsole.state;

import com.google.api.services.webmasters.Webmasters;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;

public class NotAuthorisedState extends RequestState {
    public NotAuthorisedState(StateContext inContext) {
        super("GSCRequestMgrNotAuthorisedState", inContext);
    }

    @Override
    public void authorize(Webmasters webmasters) {
        // The manager has already built its request client from the same Webmasters object before
        // this runs.
        context.changeState(new AuthorisedState(context, webmasters));
    }

    @Override
    public void getData(GSCAccountConfig accountConfig, SpiderGSCConfig config, SearchConsoleRequestObserver listener) {
    }

    @Override
    public void pauseGetData() {
    }

    @Override
    public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config, SearchConsoleRequestObserver listener) {
    }

    @Override
    public void clearGscData() {
    }

    @Override
    public void spiderComplete() {
    }

}
