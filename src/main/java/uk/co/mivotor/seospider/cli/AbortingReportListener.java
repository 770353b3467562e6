/*
 * Adapts report events to a SpiderCallback so a waiting step is released: a start, a finish, any
 * status message and any status change each call onAbort, while progress updates and the attached
 * Cancellable are ignored.
 */
package uk.co.mivotor.seospider.cli;

import seo.spider.reports.ReportListener;
import seo.spider.reports.StatusMessage;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

public class AbortingReportListener implements ReportListener {
    /**
     * Used by every event method; the constructor does not check it, so a null here would fail
     * only when an event arrives.
     */
    private SpiderCallback callback;

    public AbortingReportListener(SpiderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void attachCancellable(Cancellable cancellable) {

    }

    @Override
    public void onStatusChange(ReadCancelReason status) {
        callback.onAbort();
    }

    @Override
    public void onProgress(SpiderTaskUpdate progress) {
    }

    @Override
    public void onStart() {
        callback.onAbort();
    }

    @Override
    public void onFinish() {
        callback.onAbort();
    }

    @Override
    public void onMessage(StatusMessage message) {
        callback.onAbort();
    }
}
