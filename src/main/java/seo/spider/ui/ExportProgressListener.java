/*
 * Shows the progress of a report export in JavaFX dialogs and reports failures as warnings.
 * attachCancellable opens a determinate, cancellable progress dialog, and onProgress updates pass
 * through a rate-limited forwarder before they reach that dialog. Cancelling opens a second
 * "Cancelling..." dialog first, and onStatusChange later closes it. onStart and onMessage flush
 * the forwarder and close the progress dialog, and onMessage also shows its text as a failure
 * warning. Every dialog change is wrapped in Platform.runLater, so it runs on the FX application
 * thread whichever thread calls the listener.
 */
package seo.spider.ui;

import javafx.application.Platform;
import javafx.stage.Window;

import seo.spider.reports.ReportListener;
import seo.spider.reports.StatusMessage;
import seo.spider.spider.SpiderTaskUpdate;
import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class ExportProgressListener implements ReportListener {
    private final ProgressDialog progressDialog;
    /**
     * Shown only while a cancel request is in progress: it is opened by the wrapped Cancellable
     * and closed by onStatusChange.
     */
    private final ProgressDialog cancelDialog;
    private final Window owner;
    private final RateLimitedMessageForwarder<SpiderTaskUpdate> progressForwarder;

    public ExportProgressListener(Window owner) {
        progressDialog = new ProgressDialog(owner, "Writing Report", ProgressDialog.DialogBehaviour.DETERMINATE,
                ProgressDialog.DialogBehaviour.CANCELLABLE);
        cancelDialog = new ProgressDialog(owner, "Cancelling...");
        this.owner = owner;
        // Progress updates go to updateProgress only through this forwarder, which is built with a
        // 500L limit, so frequent updates do not each reach the dialog.
        progressForwarder = new RateLimitedMessageForwarder<>(this::updateProgress, 500L);
    }

    @Override
    public void attachCancellable(Cancellable cancellable) {
        Platform.runLater(() -> {
            // The dialog receives a wrapper rather than the caller's Cancellable, so pressing
            // cancel opens the cancel dialog before the real cancel runs.
            progressDialog.setCancellable(wrapCancellable(cancellable));
            progressDialog.show(new Progress(""));
        });
    }

    @Override
    public void onStatusChange(ReadCancelReason reason) {
        Platform.runLater(() -> {
            cancelDialog.close();
            // A reason that is not cancellable is treated as a failure and its detail is shown in
            // a warning. Otherwise the cancel dialog simply closes.
            if (!reason.isCancellable()) {
                WarningDialog.showAndWait(owner, "Export Failed", reason.getDetail());
            }
        });
    }

    @Override
    public void onStart() {
        Platform.runLater(this::closeDialogs);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onMessage(StatusMessage message) {
        Platform.runLater(() -> {
            closeDialogs();
            WarningDialog.showAndWait(owner, "Export Failed", message.getMessage());
        });
    }

    @Override
    public void onProgress(SpiderTaskUpdate update) {
        // The update is captured in a supplier, and the forwarder decides whether and when it
        // reaches updateProgress.
        progressForwarder.forward(() -> {
            return update;
        });
    }

    private Cancellable wrapCancellable(Cancellable cancellable) {
        return () -> {
            // Opening the cancel dialog before delegating means feedback is visible even if
            // cancel() takes time to return.
            cancelDialog.show(new Progress("Cancelling..."));
            cancellable.cancel();
        };
    }

    private void updateProgress(SpiderTaskUpdate update) {
        Platform.runLater(() -> {
            progressDialog
                    .updateProgress(new Progress(update.getProgress(), update.getName()));
        });
    }

    private void closeDialogs() {
        // The forwarder is flushed before the progress dialog closes.
        progressForwarder.flush();
        progressDialog.close();
    }
}
