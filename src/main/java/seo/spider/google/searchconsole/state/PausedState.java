/*
 * Holds a pause with no request in flight. Resuming continues paging from the stored context, or
 * starts over with a new context if the account or settings changed. Clearing discards the
 * context.
 */
package seo.spider.google.searchconsole.state;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;

public class PausedState extends RequestState {
    private static final Logger logger = LogManager.getLogger(PausedState.class);

    private final RequestContext requestContext;

    public PausedState(StateContext inContext, RequestContext inRequestContext) {
        super("GSCRequestMgrPausedState", inContext);
        this.requestContext = inRequestContext;
    }

    @Override
    public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config, SearchConsoleRequestObserver listener) {
        RequestContext newRequestContext = requestContext;

        if (requestContext.configChanged(accountConfig, config)) {
            newRequestContext = new RequestContext(requestContext.getWebmasters(), config, accountConfig, listener);
        }

        // A new context starts unfinished, so changed settings always lead to a fetch of the first
        // page. An unchanged, finished context instead delivers its collected rows.
        if (!newRequestContext.isFinished()) {
            fetchPage(newRequestContext);
            context.changeState(new AwaitingResponseState(context, newRequestContext));
        } else {
            logger.info("Finished all requests");
            processGscData(newRequestContext);
        }
    }

    @Override
    public void clearGscData() {
        // The collected rows are dropped with the context; only the client carries over.
        context.changeState(new AuthorisedState(context, requestContext.getWebmasters()));
    }
}
