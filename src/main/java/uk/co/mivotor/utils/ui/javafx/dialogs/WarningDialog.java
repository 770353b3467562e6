/*
 * Shows blocking warning alerts with HTML-formatted body text and no header, disabling the owner's
 * menus through MenuEnabler while open. One variant offers only OK and returns nothing; the other
 * takes the buttons to offer and returns the one pressed.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class WarningDialog {

	private static final Logger log = LogManager.getLogger(WarningDialog.class);

	private WarningDialog() {}

	/**
	 * Blocking warning with a single OK button. contentText is shown as HTML body content.
	 */
	public static void showAndWait(Window owner, String windowTitle, String contentText) {
		MenuEnabler.setEnabled(owner, false);
		Alert alert = new Alert(Alert.AlertType.WARNING);
		alert.initOwner(owner);
		alert.setTitle(windowTitle);
		alert.setHeaderText(null);
		alert.getDialogPane().setContent(TextFlowUtils.createFromHtml(contentText));
		// Replaces whatever buttons the WARNING alert type starts with, so OK is the only choice.
		alert.getButtonTypes().setAll(ButtonType.OK);

		log.info("Showing warning dialog to user"
				+ ", windowTitle: " + windowTitle
				+ ", contentText: " + contentText
		);

		// The result is ignored, as OK is the only possible choice.
		DialogHelpers.showAndWait(alert);
		MenuEnabler.setEnabled(owner, true);
	}

	/**
	 *
	 * @param owner Owner, so we know which window to put this on top of.
	 */
	public static Optional<ButtonType> showAndWait(Window owner,
	                                               String windowTitle,
	                                               String contentText,
	                                               ButtonType... buttonTypes) {
		MenuEnabler.setEnabled(owner, false);

		Alert alert = new Alert(Alert.AlertType.WARNING);
		// Unlike the first variant, the owner is only set when one is present.
		if (owner != null) {
			alert.initOwner(owner);
		}
		alert.setTitle(windowTitle);
		alert.setHeaderText(null);
		alert.getDialogPane().setContent(TextFlowUtils.createFromHtml(contentText));
		alert.getDialogPane().setMaxWidth(450);
		// With no buttons passed, the alert keeps the default buttons of the WARNING type.
		if (buttonTypes.length > 0) {
			alert.getDialogPane().getButtonTypes().setAll(buttonTypes);
		}

		log.info("Showing warning dialog to user"
				+ ", windowTitle: " + windowTitle
				+ ", contentText: " + contentText
				+ ", buttonTypes: " + buttonTypes
		);

		Optional<ButtonType> button = DialogHelpers.showAndWait(alert);
		MenuEnabler.setEnabled(owner, true);

		return button;
	}

}
