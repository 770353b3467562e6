/*
 * Waits for the answer to a page request. Each successful page is added to the shared request
 * context, which then either triggers the next page or, once the context reports it is finished,
 * delivers all rows.
 */
package seo.spider.google.searchconsole.state;

import com.google.api.services.webmasters.model.ApiDataRow;

import java.util.List;

public class AwaitingResponseState extends RequestState {
    private final RequestContext requestContext;

    public AwaitingResponseState(StateContext inContext, RequestContext inRequestContext) {
        super("GSCRequestMgrAwaitingGSCServiceResponseState", inContext);
        this.requestContext = inRequestContext;
    }

    @Override
    public void pauseGetData() {
        context.changeState(new PausedAwaitingResponseState(context, requestContext));
    }

    @Override
    public boolean isBusy() {
        // Only this state reports busy, so a request counts as in flight while a page is
        // outstanding here but not while paused.
        return true;
    }

    @Override
    public void handleGscServiceSuccessResponse(List<ApiDataRow> results) {
        requestContext.addResults(results, context.getSeoConfig());

        if (requestContext.isFinished()) {
            processGscData(requestContext);
        } else {
            fetchPage(requestContext);
        }
    }

    @Override
    public void handleGscServiceFailureResponse(String exceptionMsg) {
        processFailure(requestContext, exceptionMsg);
    }
}
