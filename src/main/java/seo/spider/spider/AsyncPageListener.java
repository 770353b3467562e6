/*
 * Hands each robots-check result to a PageListener by way of an executor, so the listener runs on
 * the executor's threads rather than on the caller's thread.
 */
package seo.spider.spider;

import java.util.concurrent.ExecutorService;

import seo.spider.robots.RobotsAnswer;
import seo.spider.robots.RobotsResultListener2;

public class AsyncPageListener implements RobotsResultListener2 {
    private final ExecutorService executor;
    private final PageListener listener;

    public AsyncPageListener(final ExecutorService executor, final PageListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final RobotsAnswer answer) {
        // The answer is captured in the task, and onSuccess returns without waiting for onFetched
        // to run.
        executor.execute(() -> listener.onFetched(answer));
    }


    @Override
    public void onError(final RobotsAnswer answer) {
        executor.execute(() -> listener.onFailed(answer));
    }
}
