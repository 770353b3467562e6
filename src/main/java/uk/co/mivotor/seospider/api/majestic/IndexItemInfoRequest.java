/*
 * Fetches index-item-info metrics for a batch of items in one call and reports one ApiResults per
 * returned row. run makes the blocking call and posts the response and its stopwatch to the
 * service executor, where the current state's onElapsed handles it. process maps each row back to
 * its item by the row's item number. It then gives the observer either the whole list or the error
 * message.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.api.AhrefsRequestObserver;
import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.seospider.api.majestic.response.MajesticIndexItemInfo;
import uk.co.mivotor.seospider.api.majestic.response.MajesticIndexItemInfoMetrics;

public class IndexItemInfoRequest implements MajesticRequest {
    private static final Logger logger = LogManager.getLogger(IndexItemInfoRequest.class);

    private final MajesticApiClient client;
    private final List<String> items;
    private final String dataSource;
    private final Supplier<MajesticRequestState2> managerSupplier;
    private final ExecutorService executor;

    public IndexItemInfoRequest(MajesticApiClient client, List<String> items, String dataSource, Supplier<MajesticRequestState2> stateSupplier) {
        this.client = client;
        // The list is copied, so the caller's buffer can be cleared after construction without
        // changing this batch.
        this.items = new ArrayList<>(items);
        this.dataSource = dataSource;
        this.managerSupplier = stateSupplier;
        executor = stateSupplier.get().getContext().getServiceExecutor();
    }

    @Override
    public void run() {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        MajesticIndexItemInfo result =
                client.getIndexItemInfo(items, dataSource);
        executor.execute(() -> managerSupplier.get().onElapsed(result, stopWatch));
    }

    @Override
    public <T extends ApiResponse> void process(T response, AhrefsRequestObserver observer) {
        MajesticIndexItemInfo indexItemInfoResponse = (MajesticIndexItemInfo) response;
        if (indexItemInfoResponse.isOK()) {
            logger.debug("Request OK");
            List<MajesticIndexItemInfoMetrics> results = indexItemInfoResponse.getData();
            List<ApiResults> apiResults = new ArrayList<>();
            for (MajesticIndexItemInfoMetrics result : results) {
                ApiMetrics2 metrics = parseMetrics(result);
                int itemNum = result.getItemNum();
                // Item numbers are positions in the list that was sent, because getIndexItemInfo
                // names the items item0, item1 and so on; a row with itemNum 2 belongs to
                // items.get(2).
                String url = items.get(itemNum);
                apiResults.add(new ApiResults(url, metrics));
            }
            // All rows go to the observer in one call; an OK response with an empty data list
            // gives an empty list.
            observer.onAhrefsData(apiResults);
        } else {
            logger.warn("Failed to request Majestic data: " + indexItemInfoResponse);
            observer.onAhrefsError(Collections.emptyList(), indexItemInfoResponse.getErrorMessage());
        }
    }

    private ApiMetrics2 parseMetrics(MajesticIndexItemInfoMetrics majesticResult) {
        logger.debug(() -> "Results row: " + majesticResult);
        // Each row gets its own ApiMetrics2, built with the context's request factory.
        ApiMetrics2 apiMetrics = new ApiMetrics2(managerSupplier.get().getContext().getRequestFactory());
        apiMetrics.addFields(majesticResult);
        logger.debug(() -> "Parsed metrics: " + apiMetrics);
        return apiMetrics;
    }

}
