/*
 * Fetches anchor-text data for one item and hands the result to an observer. run makes the
 * blocking API call, then posts the response and its stopwatch to the service executor, where the
 * current state's onElapsed handles it. process later casts the response and builds ApiMetrics2
 * from its data, keyed on the item the response echoes back. It then reports either that data or
 * the error message to the observer. The state is read through the supplier at each use, so it is
 * whatever state is current at that moment.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.api.AhrefsRequestObserver;
import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.seospider.api.majestic.response.MajesticAnchorText;

public class AnchorTextRequest implements MajesticRequest {
    private static final Logger logger = LogManager.getLogger(AnchorTextRequest.class);

    private final MajesticApiClient client;
    private final String item;
    private final String dataSource;
    private final Supplier<MajesticRequestState2> managerSupplier;
    private final ExecutorService executor;

    public AnchorTextRequest(MajesticApiClient client, String item, String dataSource, Supplier<MajesticRequestState2> managerSupplier) {
        this.client = client;
        this.item = item;
        this.dataSource = dataSource;
        this.managerSupplier = managerSupplier;
        // The executor is read once from the state that is current at construction and kept, so
        // later state changes do not alter it.
        executor = managerSupplier.get().getContext().getServiceExecutor();
    }

    @Override
    public void run() {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        final MajesticAnchorText result =
                client.getAnchorText(item, dataSource);
        // onElapsed runs as a task on the service executor, not on the thread that performed the
        // request.
        executor.execute(() -> managerSupplier.get().onElapsed(result, stopWatch));
    }

    @Override
    public <T extends ApiResponse> void process(T response, AhrefsRequestObserver observer) {
        MajesticAnchorText anchorTextResponse = (MajesticAnchorText) response;
        if (anchorTextResponse.isOK()) {
            logger.debug(() -> "Request OK");
            ApiMetrics2 metrics = parseAnchorText(anchorTextResponse);
            String url = anchorTextResponse.getOrigItem();
            // The observer gets a one-element list, keyed by the item returned in the response
            // rather than by the item field.
            observer.onAhrefsData(Arrays.asList(new ApiResults(url, metrics)));
        } else {
            logger.warn("Failed to request Majestic data: " + anchorTextResponse);
            observer.onAhrefsError(Collections.emptyList(), anchorTextResponse.getErrorMessage());
        }
    }

    private ApiMetrics2 parseAnchorText(MajesticAnchorText anchorTextResponse) {
        ApiMetrics2 apiMetrics = new ApiMetrics2(managerSupplier.get().getContext().getRequestFactory());
        apiMetrics.addListItems(anchorTextResponse.getData());
        logger.debug(() -> "Parsed result: " + apiMetrics);
        return apiMetrics;
    }

}
