/*
 * Holds a pause that arrived while a page request was still out. A later resume either goes back
 * to waiting for that answer or replaces it with a fresh request, and clearing abandons it.
 */
package seo.spider.google.searchconsole.state;

import com.google.api.services.webmasters.model.ApiDataRow;

import java.util.List;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;

public class PausedAwaitingResponseState extends RequestState {
    private final RequestContext requestContext;

    public PausedAwaitingResponseState(StateContext inContext, RequestContext inRequestContext) {
        super("GSCRequestMgrPausedAwaitingGAServiceResponseState", inContext);
        this.requestContext = inRequestContext;
    }

    @Override
    public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config, SearchConsoleRequestObserver listener) {
        RequestContext newRequestContext = requestContext;

        // When the settings changed, the old answer is still coming, so the dispatcher is told to
        // drop the next response before the new first page is requested. With no change, the state
        // simply returns to waiting for the same answer.
        if (requestContext.configChanged(accountConfig, config)) {
            newRequestContext = new RequestContext(requestContext.getWebmasters(), config, accountConfig, listener);
            context.getDispatcher().skipNextResponse();
            fetchPage(newRequestContext);
        }

        context.changeState(new AwaitingResponseState(context, newRequestContext));
    }

    @Override
    public void handleGscServiceSuccessResponse(List<ApiDataRow> results) {
        // The rows are not added, so the context's start row is unchanged and the next resume
        // fetches this page again.
        context.changeState(new PausedState(context, requestContext));
    }

    @Override
    public void handleGscServiceFailureResponse(String exceptionMsg) {
        context.changeState(new ResponseFailedPausedState(context, requestContext, exceptionMsg));
    }

    @Override
    public void clearGscData() {
        // Drops the answer still in flight so it is not handled by the authorised state.
        context.getDispatcher().skipNextResponse();
        context.changeState(new AuthorisedState(context, requestContext.getWebmasters()));
    }
}
