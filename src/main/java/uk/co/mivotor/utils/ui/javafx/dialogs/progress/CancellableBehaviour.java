package uk.co.mivotor.utils.ui.javafx.dialogs.progress;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Gives the dialog a cancel button that cancels the operation set through setCancellable.
 */
final class CancellableBehaviour implements ProgressDialogBehaviour
{
    private Cancellable cancellable;

    CancellableBehaviour(Alert alert)
    {
        // The dialog calls cancelled when this button is pressed.
        alert.getButtonTypes().add(ButtonType.CANCEL);
    }

    @Override
    public final void setCancellable(final Cancellable cancellable)
    {
        this.cancellable = cancellable;
    }

    /**
     * This behaviour shows no progress of its own.
     */
    @Override
    public final void updateProgress(Progress currentProgress)
    {
        //Do nothing
    }

    @Override
    public final void cancelled()
    {
        // A cancel before any operation was set has nothing to stop.
        if (cancellable != null)
        {
            cancellable.cancel();
        }
    }
}
