/*
 * Shows information dialogs built by DialogHelpers.createAlert, either from an HTML string in a
 * CONFIRMATION alert or from a caller-supplied node in a plain NONE alert. The showAndWait
 * variants block and re-enable the owner's menus straight after closing; the show variants return
 * at once and re-enable them only when the dialog receives a close request, deferred with
 * Platform.runLater.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class InfoDialog {

	private static final Logger log = LogManager.getLogger(InfoDialog.class);

	private InfoDialog() {}

	public static Optional<ButtonType> showAndWait(Window owner, String windowTitle, String result, ButtonType... buttonTypes) {
		// The header stays null, so the HTML body is the only text; with no buttons given
		// createAlert supplies a single OK.
		Alert alert = DialogHelpers
				.createAlert(Alert.AlertType.CONFIRMATION,
							 owner,
							 windowTitle,
							 null,
							 TextFlowUtils.createFromHtml(result),
							 DialogHelpers.Resizable.FALSE,
							 buttonTypes);
		log.info("contentText: " + result);
		MenuEnabler.setEnabled(owner, false);
		Optional<ButtonType> button = DialogHelpers.showAndWait(alert);
		MenuEnabler.setEnabled(owner, true);
		return button;
	}

	public static Optional<ButtonType> showAndWait(Window owner, String windowTitle, Node result,
				DialogHelpers.Resizable resizable, ButtonType... buttonTypes) {
		Alert alert = DialogHelpers
				.createAlert(Alert.AlertType.NONE,
							 owner,
							 windowTitle,
							 null,
							 result,
							 resizable,
							 buttonTypes);
		MenuEnabler.setEnabled(owner, false);
		Optional<ButtonType> button = DialogHelpers.showAndWait(alert);
		MenuEnabler.setEnabled(owner, true);
		return button;
	}

	public static void show(Window owner, String windowTitle, String result, ButtonType... buttonTypes) {
		Alert alert = DialogHelpers
				.createAlert(Alert.AlertType.CONFIRMATION,
						owner,
						windowTitle,
						null,
						TextFlowUtils.createFromHtml(result),
						DialogHelpers.Resizable.FALSE,
						buttonTypes);
		log.info("contentText: " + result);


		// Menus stay disabled after this method returns, since show does not block; the
		// close-request handler is what brings the MenuEnabler count back down.
		MenuEnabler.setEnabled(owner, false);
		DialogHelpers.show(alert);
		alert.setOnCloseRequest(event -> Platform.runLater(() -> MenuEnabler.setEnabled(owner, true)));	}

	/**
	 * Same as the node variant of showAndWait but non-blocking, with the menu re-enable tied to
	 * the close request.
	 */
	public static void show(Window owner, String windowTitle, Node result,
	                          DialogHelpers.Resizable resizable, ButtonType... buttonTypes) {
		Alert alert = DialogHelpers
				.createAlert(Alert.AlertType.NONE,
						owner,
						windowTitle,
						null,
						result,
						resizable,
						buttonTypes);

		MenuEnabler.setEnabled(owner, false);
		DialogHelpers.show(alert);
		alert.setOnCloseRequest(event -> Platform.runLater(() -> MenuEnabler.setEnabled(owner, true)));
	}

}
