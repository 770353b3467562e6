/*
 * Report listener that reacts only to onStart, ignoring every other callback. On start it writes
 * startMessage through setOpenSaveDir on the UiPreferences. It also writes endMessage through
 * setExportFormat, but only when endMessage is not empty, so an empty end message leaves the
 * export format as it was.
 */
package seo.spider.ui;

import seo.spider.reports.ReportListener;
import seo.spider.reports.StatusMessage;
import seo.spider.spider.SpiderTaskUpdate;
import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

public class ReportCompletionListener implements ReportListener {
    private final UiPreferences statusDisplay;
    private final String startMessage;
    private final String endMessage;

    public ReportCompletionListener(
        UiPreferences statusDisplay, String startMessage,
        String endMessage) {
        this.statusDisplay = statusDisplay;
        this.startMessage = startMessage;
        this.endMessage = endMessage;
    }

    @Override
    public void attachCancellable(Cancellable cancellable) {
    }

    @Override
    public void onStatusChange(ReadCancelReason reason) {
    }

    @Override
    public void onProgress(SpiderTaskUpdate update) {
    }

    @Override
    public void onStart() {
        notifyStatus();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onMessage(StatusMessage message) {
    }

    private void notifyStatus() {
        statusDisplay.setOpenSaveDir(startMessage);
        // The check requires a non-null endMessage; a null value would fail here with a
        // NullPointerException.
        if (!endMessage.isEmpty()) {
            statusDisplay.setExportFormat(endMessage);
        }
    }
}
