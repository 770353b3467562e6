/*
 * Holds a pause during which the outstanding page failed. The error is kept until resume, which
 * either restarts with a new context if the account or settings changed, or reports the stored
 * failure and returns to authorised.
 */
package seo.spider.google.searchconsole.state;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;

public class ResponseFailedPausedState extends RequestState {
    private final RequestContext requestContext;
    private final String errorMessage;

    public ResponseFailedPausedState(StateContext inContext, RequestContext inRequestContext, String errorMessage) {
        super("GSCRequestMgrServiceResponseFailedPausedState", inContext);
        this.requestContext = inRequestContext;
        this.errorMessage = errorMessage;
    }

    @Override
    public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config, SearchConsoleRequestObserver listener) {
        if (requestContext.configChanged(accountConfig, config)) {
            RequestContext newRequestContext = new RequestContext(requestContext.getWebmasters(), config, accountConfig, listener);
            // No skip is set here because the failed answer has already arrived, so the next
            // response answers this new request.
            fetchPage(newRequestContext);
            context.changeState(new AwaitingResponseState(context, newRequestContext));
        } else {
            processFailure(requestContext, errorMessage);
        }
    }

    @Override
    public void clearGscData() {
        // Clearing discards the stored error without reporting it.
        context.changeState(new AuthorisedState(context, requestContext.getWebmasters()));
    }
}
