/*
 * Wraps another manager so each command is queued as a task on an executor and returns at once.
 * With the single-thread executor that GscRequestManager.create supplies, the wrapped manager's
 * calls run one at a time in the order they were made, interleaved with its response tasks on that
 * same thread.
 */
package seo.spider.google.searchconsole.state;

import com.google.api.services.webmasters.Webmasters;

import java.util.concurrent.ExecutorService;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.SearchConsoleRequestObserver;

// Wrap a requestManager and delegate it's methods to another thread.
public class ExecutingRequestManager implements RequestManager {
    private final ExecutorService executor;
    private final RequestManager delegate;

    /**
     * Package-private; GscRequestManager.create passes in the same executor that the wrapped
     * manager's response dispatcher uses.
     */
    ExecutingRequestManager(RequestManager delegate, ExecutorService executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void setListener(SearchConsoleRequestObserver inListener) {
        // The lambda captures the argument, so the delegate sees the value given here even though
        // it runs later.
        executor.execute(() -> delegate.setListener(inListener));
    }

    @Override
    public void authorize(Webmasters webmasters) {
        executor.execute(() -> delegate.authorize(webmasters));
    }

    @Override
    public void deAuthorize() {
        executor.execute(delegate::deAuthorize);
    }

    @Override
    public void startRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config) {
        executor.execute(() -> delegate.startRequestingGscData(accountConfig, config));
    }

    @Override
    public void pauseRequestingGscData() {
        executor.execute(delegate::pauseRequestingGscData);
    }

    @Override
    public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config) {
        executor.execute(() -> delegate.resumeRequestingGscData(accountConfig, config));
    }

    @Override
    public void clearGscData() {
        executor.execute(delegate::clearGscData);
    }

    @Override
    public void spiderComplete() {
        executor.execute(delegate::spiderComplete);
    }

    @Override
    public boolean isBusy() {
        // This call is not queued, so it can return a value. It asks the delegate directly on the
        // caller's thread and does not wait for earlier queued calls, so a start issued just
        // before may not be reflected yet.
        return delegate.isBusy();
    }
}
