/*
 * Shows a blocking error alert whose main text is parsed from HTML, optionally with an expandable
 * read-only text area holding extra detail. Each public entry point funnels into showWithContent,
 * which disables the owner's menus and toolbar through MenuEnabler for the duration, builds and
 * shows the alert, and re-enables them before returning the chosen button.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class ErrorDialog {

	private static final Logger log = LogManager.getLogger(ErrorDialog.class);

	private ErrorDialog() { }

	public static Optional<ButtonType> showAndWait(Window owner, String title, String result,
			ButtonType... buttonTypes) {
		return showAndWait(owner, title, null, result, buttonTypes);
	}

	public static Optional<ButtonType> showAndWaitWithExpandedContent(Window owner, String title, String result, String expandedContent, ButtonType... buttonTypes) {
		// The extra detail goes in a read-only, wrapping text area that the dialog pane shows only
		// when the user expands it.
		TextArea expandableContent = new TextArea(expandedContent);
		expandableContent.setEditable(false);
		expandableContent.setWrapText(true);
		return showWithContent(owner, title, null, result, expandableContent, buttonTypes);
	}

	public static Optional<ButtonType> showAndWait(Window owner, String title, String headerText, String result,
			ButtonType... buttonTypes) {
		return showWithContent(owner, title, headerText, result, null, buttonTypes);
	}

	private static Optional<ButtonType> showWithContent(Window owner, String title, String headerText, String result, Node content,
			ButtonType... buttonTypes) {
		log.info("Showing ErrorDialog"
						+ " windowTitle: " + title
						+ ", headerText: " + headerText
						+ ", contentText: " + result
						+ ", expandedContent: " + content
		);

		MenuEnabler.setEnabled(owner, false);

		Alert alert = new Alert(Alert.AlertType.ERROR);
		if (owner != null) {
			alert.initOwner(owner);
			// Un-minimises the owner's stage; DialogHelpers.showAndWait below repeats this for the
			// same owner.
			Stage parent = (Stage) owner.getScene().getWindow();
			parent.setIconified(false);
		}
		alert.getDialogPane().setMaxWidth(800);
		alert.setTitle(title);
		alert.setHeaderText(headerText);
		alert.getDialogPane().setContent(TextFlowUtils.createFromHtml(result));
		alert.getDialogPane().setExpandableContent(content);

		// With no buttons passed, the ERROR alert keeps its default OK button.
		if (buttonTypes.length > 0) {
			alert.getDialogPane().getButtonTypes().setAll(buttonTypes);
		}

		// Let each button size to its own text rather than a uniform width
		alert.getDialogPane().getButtonTypes().stream()
				.map(alert.getDialogPane()::lookupButton)
				.forEach(button -> ButtonBar.setButtonUniformSize(button, false));

		Optional<ButtonType> buttonType = DialogHelpers.showAndWait(alert);

		// Pairs with the disabling call above so the MenuEnabler count returns to the value it had
		// before this dialog opened.
		MenuEnabler.setEnabled(owner, true);

		return buttonType;
	}

}
