/*
 * Static helpers for the dialog classes in this package: createAlert assembles an Alert from its
 * parts, and show or showAndWait un-minimise the owner's stage before displaying any dialog. The
 * id setters give dialog buttons fixed ids, and alerts from createAlert report presses of
 * explicitly passed buttons to the user event log.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Arrays;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.JavaFxIds;

public class DialogHelpers {

	private static final Logger log = LogManager.getLogger(DialogHelpers.class);

	private DialogHelpers() { }

	/**
	 * Returns the dialog's own showAndWait result unchanged once the owner is restored.
	 */
	public static <T> Optional<T> showAndWait(Dialog<T> dialog) {
		deiconifyOwner(dialog.getOwner());
		return dialog.showAndWait();
	}

	public static <T> void show(Dialog<T> dialog) {
		deiconifyOwner(dialog.getOwner());
		dialog.show();
	}

	public static void setOkButtonId(Alert alert) {
		// lookupButton gives null when the pane has no OK button, in which case no id is set.
		Node okButton = alert.getDialogPane().lookupButton(ButtonType.OK);
		if (okButton != null) {
			okButton.setId("info_dialog_ok");
		}
	}

	public static <T> void setButtonId(Dialog<T> dialog, ButtonType buttonType) {
		Node button = dialog.getDialogPane().lookupButton(buttonType);
		if (button != null) {
			button.setId(JavaFxIds.fromUserFacingString(buttonType.getText()));
		}
	}

	static Alert createAlert(Alert.AlertType alertType,
							 Window window,
							 String windowTitle,
							 String headerText,
							 Node content,
							 Resizable resizable,
							 ButtonType... buttonTypes) {

		log.info("Showing info dialog to user,  windowTitle: " + windowTitle);

		Alert alert = new Alert(alertType);
		alert.initOwner(window);
		alert.setTitle(windowTitle);
		alert.setHeaderText(headerText);
		alert.getDialogPane().setContent(content);
		alert.setResizable(resizable == Resizable.TRUE);
		alert.getDialogPane().setId("info_dialog");

		// With no button types given, the alert gets a lone OK button in place of the alert type's
		// defaults; a NONE alert, for instance, has none by default.
		if (buttonTypes.length > 0) {
			alert.getDialogPane().getButtonTypes().setAll(buttonTypes);
		} else {
			alert.getButtonTypes().setAll(ButtonType.OK);
		}
		setOkButtonId(alert);

		// Add logging for button presses
		Arrays.asList(buttonTypes).stream().forEach(buttonType -> {
			// Only the passed button types get click logging, so the fallback OK above is never
			// logged.
			Button button = (Button) alert.getDialogPane().lookupButton(buttonType);
			button.setOnAction(event -> UserEventLogger.logUserClick("Alert button: " + button.getText()));
		});

		return alert;
	}

	private static void deiconifyOwner(Window window) {
		if (window != null) {
			Stage parent = (Stage) window.getScene().getWindow();
			parent.setIconified(false);
		}

	}

	public enum Resizable { TRUE, FALSE }
}
