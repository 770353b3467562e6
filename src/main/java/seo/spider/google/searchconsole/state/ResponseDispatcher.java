/*
 * Stands between the request client and the manager. Each response becomes a task on the executor,
 * and that task either hands the response on or discards it if a skip was requested.
 */
package seo.spider.google.searchconsole.state;

import com.google.api.services.webmasters.model.ApiDataRow;

import java.util.List;
import java.util.concurrent.ExecutorService;

import seo.spider.google.searchconsole.request.SearchConsoleCallback;

// Handle responses by delegating to another thread
public class ResponseDispatcher implements SearchConsoleCallback {

    private final ExecutorService executor;
    final SearchConsoleCallback listener;
    /**
     * At most one skip is pending at a time. State code sets it and the next response task clears
     * it; in the setup from GscRequestManager.create, all of these run on the same thread.
     */
    boolean skipNext = false;

    ResponseDispatcher(ExecutorService executor, SearchConsoleCallback listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void skipNextResponse() {
        this.skipNext = true;
    }

    @Override
    public void onResults(List<ApiDataRow> results) {
        executor.execute(new SuccessResponseTask(this, results));
    }

    @Override
    public void onError(String errorMessage) {
        executor.execute(new FailureResponseTask(this, errorMessage));
    }
}
