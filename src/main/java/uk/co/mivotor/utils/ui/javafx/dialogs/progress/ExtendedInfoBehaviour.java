/*
 * Puts a vertical box into the dialog's shared grid below the progress bar, and fills it with
 * caller-supplied content. It reacts to nothing else: progress updates and cancellation leave it
 * unchanged.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs.progress;

import javafx.scene.control.Alert;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import uk.co.mivotor.utils.utils.Progress;

final class ExtendedInfoBehaviour implements ProgressDialogBehaviour
{
    /*
     * Holds the extra content shown below the progress bar
     */

    private final VBox infoBox = new VBox();
    private final Alert alert;

    ExtendedInfoBehaviour(Alert alert, GridPane gridPane, int row)
    {
        this.alert = alert;
        gridPane.add( infoBox, 0, 3 );
    }

    @Override
    public final void setExtendedInfo( final Region region )
    {
        // setAll replaces whatever region was shown before, so the box holds at most one child.
        // The window is then resized to fit the new content's height.
        infoBox.getChildren().setAll( region );
        alert.getDialogPane().getScene().getWindow().sizeToScene();
    }

    @Override
    public final void updateProgress(Progress currentProgress)
    {
        //Do nothing
    }

    @Override
    public final void cancelled()
    {
        //Do nothing
    }
}
