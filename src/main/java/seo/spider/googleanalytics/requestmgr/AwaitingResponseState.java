/*
 * State while a page request is outstanding. Each response is merged into the context, progress
 * and paging are updated, and then the next page is requested while staying in this state. Once
 * every column batch is done, the run completes and moves to FinishedState. An error ends the run
 * through failSlice, and a pause hands the context on to PausedState.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.model.GaData;

import java.text.NumberFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AwaitingResponseState extends GaRequestMgrState {
    private final static Logger logger = LogManager.getLogger(AwaitingResponseState.class.getName());

    private final GaRequestContext requestContext;

    public AwaitingResponseState(final StateContext manager, final GaRequestContext requestContext) {
        super("GARequestMgrAwaitingGAServiceResponseState", manager);
        this.requestContext = requestContext;
    }

    @Override
    public void onPause() {
        // The context moves to PausedState intact, so its index, page size, current batch and
        // accumulated results carry over.
        manager.changeState(new PausedState(manager, requestContext));
    }


    @Override
    public boolean isAwaitingResponse() {
        return true;
    }


    @Override
    public void onGaData(final GaData data) {

        NumberFormat nf = NumberFormat.getInstance();
        logger.info("numRowsRead: " + nf.format(countRows(data)) +
                ", Items Per Page: " + nf.format(data.getItemsPerPage()) +
                ", Total Results: " + nf.format(data.getTotalResults()));

        // Rows must be merged before recordResults. recordResults can move to the next column
        // batch, which changes the headers and dimension that processRow reads.
        processData(requestContext, data);
        requestContext.recordResults(countRows(data), data.getTotalResults().intValue());
        if (!requestContext.isComplete()) {
            // The context's updated index, page size and headers pick the request: either the next
            // page of this batch or the first page of the next batch.
            requestPage(requestContext);
        } else {
            logger.info("Finished all requests");
            completeSlice(requestContext);
        }
    }

    @Override
    public void onGaError(final String message) {
        // A single error ends the whole run; the partial results so far still reach the listener.
        failSlice(requestContext, message);
    }
}
