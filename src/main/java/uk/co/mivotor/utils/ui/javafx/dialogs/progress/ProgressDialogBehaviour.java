package uk.co.mivotor.utils.ui.javafx.dialogs.progress;

import javafx.scene.layout.Region;

import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;

/**
 * One optional part of a {@link ProgressDialog}; the dialog passes every call on to each of its
 * behaviours.
 */
interface ProgressDialogBehaviour
{
    void updateProgress(Progress currentProgress);

    /**
     * Called when the user presses the dialog's cancel button.
     */
    void cancelled();

    /**
     * By default the operation is ignored, and the cancel button then has nothing to stop.
     */
    default void setCancellable(final Cancellable cancellable)
    {
        //Do nothing
    }

    /**
     * By default no extended information is shown.
     */
    default void setExtendedInfo(final Region region)
    {
        //Do nothing
    }
}
