/*
 * Holds the state after all rows were delivered. Finishing the crawl or clearing data returns to
 * the authorised state with the same client, and deauthorising goes to unauthorised. Pause and
 * resume are ignored without the base warning.
 */
package seo.spider.google.searchconsole.state;

import com.google.api.services.webmasters.Webmasters;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;

public class FinishedState extends RequestState {
    private final Webmasters webmasters;

    public FinishedState(StateContext inContext, Webmasters inWebmasters) {
        super("GSCRequestMgrFinishedState", inContext);
        this.webmasters = inWebmasters;
    }

    @Override
    public void deAuthorize() {
        context.changeState(new NotAuthorisedState(context));
    }

    @Override
    public void pauseGetData() {
    }

    @Override
    public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config, SearchConsoleRequestObserver listener) {
    }

    @Override
    public void spiderComplete() {
        // Returning to the authorised state is what allows a later start request to fetch again,
        // since a start request here only logs the base warning.
        context.changeState(new AuthorisedState(context, webmasters));
    }

    @Override
    public void clearGscData() {
        context.changeState(new AuthorisedState(context, webmasters));
    }
}
