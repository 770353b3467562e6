/*
 * Shows a ProgressPanel inside a modal information Alert that has OK and Cancel buttons, and
 * reports the user's choice through a DialogCallback. The constructor passes the panel both button
 * nodes through setControls, so the panel can act on them while the dialog is open. show disables
 * the owner's menus, blocks in showAndWait, calls onOk or onCancel, and then turns the menus back
 * on.
 */
package seo.spider.ui;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.dialogs.MenuEnabler;

public class FileReadDialog {
    private final Window owner;
    private final DialogCallback callback;
    private final ProgressPanel content;
    private final Alert dialog;

    public FileReadDialog(ProgressPanel content, Window owner, DialogCallback callback) {
        this.content = content;
        this.owner = owner;
        this.callback = callback;
        dialog = new Alert(Alert.AlertType.INFORMATION);
        dialog.initOwner(this.owner);
        dialog.setTitle("Reading file");
        dialog.setHeaderText("");
        dialog.getDialogPane().setContent(this.content.getView());
        // The default buttons of an INFORMATION alert are removed so that exactly OK and Cancel
        // remain, and the lookups below find both.
        dialog.getButtonTypes().clear();
        dialog.getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        content.setControls(
            dialog.getDialogPane().lookupButton(ButtonType.OK),
            dialog.getDialogPane().lookupButton(ButtonType.CANCEL)
        );
    }

    public void show() {
        MenuEnabler.setEnabled(owner, false);
        Optional<ButtonType> result = dialog.showAndWait();
        // If the dialog closes with no result, neither callback runs.
        if (result.isPresent()) {
            if (result.get() == ButtonType.OK) {
                callback.onOk();
            } else {
                callback.onCancel();
            }
        }
        // Menus are re-enabled only after the callback has returned.
        MenuEnabler.setEnabled(owner, true);
    }
}
