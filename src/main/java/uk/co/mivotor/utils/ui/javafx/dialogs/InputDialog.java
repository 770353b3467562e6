package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;
import java.util.function.Supplier;

import javafx.beans.binding.BooleanExpression;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TextInputDialog;
import javafx.stage.Window;

public class InputDialog {

	private InputDialog() { }

	/**
	 *
	 * @param owner The window that owns the dialog.
	 */
	public static Optional<String> showAndWait(Window owner,
			String windowTitle,
			String headerText,
			String defaultResult) {

		// Disabled before the dialog is built; every path reaches the matching enable below.
		MenuEnabler.setEnabled(owner, false);
		TextInputDialog textInputDialog = new TextInputDialog(defaultResult);
		textInputDialog.initOwner(owner);
		textInputDialog.setTitle(windowTitle);
		textInputDialog.setHeaderText(null);
		textInputDialog.setContentText(headerText);
		Node okButton = textInputDialog.getDialogPane().lookupButton(ButtonType.OK);
		// Assumes TextInputDialog always has an OK button; lookupButton returning null would throw
		// here.
		okButton.setId("input_dialog_ok");
		Optional<String> result = DialogHelpers.showAndWait(textInputDialog);
		MenuEnabler.setEnabled(owner, true);

		return result;
	}

	/**
	 * Always-valid variant: OK is never disabled.
	 */
	public static <T> Optional<T> showAndWait(Window owner,
											  String title,
											  Node content,
											  Supplier<T> resultSupplier) {
		return showAndWait(owner, title, content, resultSupplier, new SimpleBooleanProperty(true));
	}

	/**
	 * The supplier is read only when OK is pressed; cancelling or closing yields an empty
	 * Optional.
	 */
	public static <T> Optional<T> showAndWait(Window owner,
											  String title,
											  Node content,
											  Supplier<T> resultSupplier,
											  BooleanExpression validProperty) {

		MenuEnabler.setEnabled(owner, false);

		Dialog<T> dlg = new Dialog<>();
		dlg.setGraphic(null); // Remove the default dialog graphic
		dlg.initOwner(owner);
		dlg.setTitle(title);
		dlg.setHeaderText(null);
		dlg.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

		dlg.getDialogPane().getStyleClass().add( "text-input-dialog" );
		dlg.getDialogPane().setContent(content);

		// This is where it gets a bit funky. We're trying to have a dialog with any array of
		// custom components, using Dialog<T>. So we have a generic return T. When we assemble
		// the dialog, we also supply a callback to be called when user clicks a button.
		// It might be of type OK or Cancel... Everything's generic so at compile time we don't
		// know. At runtime we check which button it was and either return null (if Cancel), or
		// pass back to the caller.
		dlg.setResultConverter(dialogButton -> {
			if (dialogButton == ButtonType.OK) {
				return resultSupplier.get();
			}
			return null;
		});

		// Create a binding to disable ok button iff the validity property provided is false
		Node okButton = dlg.getDialogPane().lookupButton(ButtonType.OK);
		// Bound rather than set, so the OK state follows validProperty live while the dialog is
		// open.
		okButton.disableProperty().bind(validProperty.not());
		okButton.setId("input_dialog_ok");

		Optional<T> result = DialogHelpers.showAndWait(dlg);
		MenuEnabler.setEnabled(owner, true);

		return result;
	}

}
