/*
 * Forwards every GaRequestMgrEvents call to a wrapped manager by queueing it on an executor, so
 * callers return at once and the wrapped manager is driven only from the executor's threads. Calls
 * queue in the order they are made, and with the single-thread executor from
 * GaRequestManager.create they also run in that order.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;

import java.util.List;
import java.util.concurrent.ExecutorService;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;

import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;

/**
 * Wrapper of GaRequestManager that runs each call on the manager's executor.
 */
public class ExecutorRequestManager implements GaRequestMgrEvents {
    private final ExecutorService exec;
    private final GaRequestMgrEvents mgr;

    ExecutorRequestManager(GaRequestMgrEvents mgr, ExecutorService exec) {
        this.mgr = mgr;
        this.exec = exec;
    }

    @Override
    public void setListener(AnalyticsRequestObserver listener) {
        exec.execute(() -> mgr.setListener(listener));
    }

    @Override
    public void setAnalytics(Analytics ga) {
        exec.execute(() -> mgr.setAnalytics(ga));
    }

    @Override
    public void deAuthorize() {
        exec.execute(() -> mgr.deAuthorize());
    }

    @Override
    public void startRequesting(GAAccountConfig account, SpiderGAConfig params, List<String> seeds) {
        exec.execute(() -> mgr.startRequesting(account, params, seeds));
    }

    @Override
    public void pauseGetData() {
        exec.execute(() -> mgr.pauseGetData());
    }

    @Override
    public void resumeRequesting(GAAccountConfig account, SpiderGAConfig params, List<String> seedList) {
        exec.execute(() -> mgr.resumeRequesting(account, params, seedList));
    }

    @Override
    public void clearGaData() {
        exec.execute(() -> mgr.clearGaData());
    }

    @Override
    public void spiderComplete() {
        exec.execute(() -> mgr.spiderComplete());
    }

    /**
     * This is answered directly on the caller's thread rather than queued. Calls still waiting on
     * the executor, such as a just-issued startRequesting, are therefore not yet reflected in the
     * result.
     */
    @Override
    public boolean isAwaitingResponse() {
        return mgr.isAwaitingResponse();
    }
}
