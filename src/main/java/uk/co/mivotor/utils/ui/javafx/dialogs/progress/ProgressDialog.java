/*
 * Builds a modal-style progress Alert whose grid holds a wrapping message in row 0 and one of two
 * progress bars in row 1. Extra rows come from behaviours picked by the DialogBehaviour values
 * passed to the constructor. updateProgress always stores the latest Progress, but it only redraws
 * while the alert is showing. showDialog replays that stored value right after showing, so updates
 * sent earlier are not lost. show either opens the dialog at once or after a delay run by the
 * shared timeline. close stops that timeline and hides the dialog without telling behaviours that
 * the user cancelled.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs.progress;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.stage.Window;
import javafx.util.Duration;

import uk.co.mivotor.utils.ui.javafx.dialogs.MenuEnabler;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;

public class ProgressDialog
{
    protected final Alert mAlert = new Alert(Alert.AlertType.INFORMATION);
    protected final GridPane mGridPane = new GridPane();
    protected final Window mParentWindow;
    private final CancelListener cancelListener;
    private final ProgressBar indeterminateBar = new ProgressBar();
    private final ProgressBar determinateBar = new ProgressBar(0);
    private final Label messageLabel = new Label("");
    /**
     * Drives the delayed show; close stops it, so a pending delayed show never fires after close.
     */
    private final Timeline timeline = new Timeline();
    private List<ProgressDialogBehaviour> behaviours = new ArrayList<>();
    /**
     * Starts true although no bar is in the grid yet, so the constructor's
     * selectProgressBar(false) call passes its check and adds the indeterminate bar.
     */
    private boolean determinate = true;
    /**
     * Latest progress received, kept so showDialog can apply it once the alert becomes visible.
     */
    private Progress progress;

    public ProgressDialog(final Window windowOwner, final String title, final DialogBehaviour... behaviours)
    {
        mParentWindow = windowOwner;
        cancelListener = new CancelListener();

        // Re-enable the owner's menus once the dialog is closed.
        mAlert.setOnCloseRequest(evt ->
        {
            // Queued onto the FX thread instead of being run inside the close-request handler
            // itself.
            Platform.runLater(() ->
            {
                MenuEnabler.setEnabled(windowOwner, true);
            });
        });

        mAlert.getDialogPane().setPrefWidth(450);
        mAlert.setTitle(title);
        mAlert.initOwner(mParentWindow);
        mAlert.setHeaderText(null);
        // Removes the Alert's default OK button, so the dialog starts with no buttons at all.
        mAlert.getButtonTypes().clear();
        mAlert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        // A CANCEL result, as from a user-pressed Cancel button, is forwarded to every behaviour's
        // cancelled().
        mAlert.resultProperty().addListener(cancelListener);
        mAlert.getDialogPane().setId("progress_dialog");

        messageLabel.setWrapText(true);
        mGridPane.setVgap(10);
        mGridPane.add(messageLabel, 0, 0);

        indeterminateBar.setPrefWidth(450);
        determinateBar.setPrefWidth(450);
        messageLabel.setPrefWidth(450);

        // The dialog always starts with the indeterminate bar; updateProgress switches bars once a
        // Progress reports hasProgress().
        selectProgressBar(false);

        mAlert.getDialogPane().setContent(mGridPane);
        addBehaviours(behaviours);
    }

    public void setCancellable(final Cancellable cancelCallable)
    {
        behaviours.forEach(behaviour -> behaviour.setCancellable(cancelCallable));
    }

    /**
     * Optional content for the progress dialog
     *
     * @param region content
     */
    public void setExtendedInfo(final Region region)
    {
        behaviours.forEach(behaviour -> behaviour.setExtendedInfo(region));
    }

    public void updateProgress(final Progress currentProgress)
    {
        progress = currentProgress;

        // While hidden, only the stored value changes; the widgets are refreshed when showDialog
        // calls back in here.
        if( mAlert.isShowing() )
        {
            selectProgressBar(currentProgress.hasProgress());
            determinateBar.setProgress( currentProgress.getProgressAsFloat() );
            messageLabel.setText( currentProgress.getMsg() );

            behaviours.forEach(behaviour -> behaviour.updateProgress(currentProgress));

            // The scene can still be null while the dialog is first being shown, so resizing is
            // skipped then.
            if (mAlert.getDialogPane().getScene()!=null) {
              mAlert.getDialogPane().getScene().getWindow().sizeToScene();
            }
        }
    }

    /**
     * Shows the dialog if it is not already showing.
     *
     * @param currentProgress
     */
    public void show( final Progress currentProgress )
    {
        if( !mAlert.isShowing() )
        {
            progress = currentProgress;
            showDialog();
        }
    }

    public void show(final Progress currentProgress, int timeoutInMillis)
    {
        // Show only after a delay, if close wasn't explicitly called in the meantime.
        assert (timeoutInMillis > 0) : "delayMillis MUST be > 0";

        // A running timeline means a delayed show is already pending, so repeat calls only start
        // one wait.
        if (!mAlert.isShowing() && timeline.getStatus() == Animation.Status.STOPPED)
        {
            progress = currentProgress;

            timeline.getKeyFrames().add(new KeyFrame(Duration.millis(timeoutInMillis), onFinished ->
            {
                showDialog();
            }));
            timeline.play();
        }
    }

    public void close()
    {
        assert (Platform.isFxApplicationThread()):
                "Wrong thread in ProgressDialog::close";
        // Cancels any pending delayed show even if the dialog never became visible.
        timeline.stop();
        if ( mAlert.isShowing() )
        {
            boolean cancelBtnExists = false;

            // JavaFX dialogs close only when a cancel-type button exists, so CANCEL is added just
            // for this close if it was missing.
            if (!mAlert.getButtonTypes().contains(ButtonType.CANCEL)) {
                mAlert.getButtonTypes().add(ButtonType.CANCEL);
            } else {
                cancelBtnExists = true;
            }

            // Detach the listener so that closing the dialog is not treated as a user cancel
            mAlert.resultProperty().removeListener(cancelListener);
            mAlert.close();

            // Re-attached so that later user cancels are reported again.
            mAlert.resultProperty().addListener(cancelListener);

            // Only a button added by this method is removed, leaving any CANCEL button that a
            // behaviour put there.
            if (!cancelBtnExists) {
                mAlert.getButtonTypes().remove(ButtonType.CANCEL);
            }
        }
    }


    private final class CancelListener implements ChangeListener<ButtonType> {
        private ProgressDialog owner;

        private CancelListener() {
            owner = ProgressDialog.this;
        }

        @Override
        public final void changed(ObservableValue<? extends ButtonType> ov, ButtonType oldValue, ButtonType newValue) {
            // Other results, and the change back to null, are ignored.
            if (ButtonType.CANCEL.equals(newValue)) {
                owner.behaviours.forEach(behaviour -> behaviour.cancelled());
            }
        }
    }

    private void addBehaviours(DialogBehaviour... behaviours)
    {
        for (DialogBehaviour behaviour : behaviours)
        {
            // Each value adds one behaviour, so a repeated value adds a second instance. The
            // progress-bar row index is passed as 2 for time remaining and 3 for extended info,
            // below the message in row 0 and the bar in row 1.
            switch (behaviour)
            {
                case DETERMINATE:
                    this.behaviours.add(new TimeRemainingBehaviour(mAlert, mGridPane, 2));
                    break;
                case CANCELLABLE:
                    this.behaviours.add(new CancellableBehaviour(mAlert));
                    break;
                case EXTENDED_INFO:
                    this.behaviours.add(new ExtendedInfoBehaviour(mAlert, mGridPane, 3));
                    break;
            }
        }
    }

    private void showDialog() {
        // Disables the owner's menus while the dialog is up; the close-request handler turns them
        // back on.
        MenuEnabler.setEnabled(mParentWindow, false);

        mAlert.show();

        updateProgress(progress);
    }

    //Helpers

    private void selectProgressBar(boolean selectDeterminate)
    {
        // Only acts when the requested kind differs from the current one, so repeated calls with
        // the same flag don't re-add a bar to row 1.
        if (selectDeterminate && !determinate)
        {
            //Switch progress bar displayed
            mGridPane.getChildren().remove(indeterminateBar);
            mGridPane.add(determinateBar, 0, 1);
            determinate = true;
        }
        else if (!selectDeterminate && determinate)
        {
            mGridPane.getChildren().remove(determinateBar);
            mGridPane.add(indeterminateBar, 0, 1);
            determinate = false;
        }
    }

    public enum DialogBehaviour
    {
        DETERMINATE, //Progress bar shows completion and time remaining
        CANCELLABLE, //Supports user cancelling the current operation
        EXTENDED_INFO //Extra content below the progress bar
    }
}
