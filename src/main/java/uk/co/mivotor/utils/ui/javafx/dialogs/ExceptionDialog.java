/*
 * Shows a blocking error alert with a short HTML-formatted message and, already expanded beneath
 * it, the exception text in a read-only wrapping text area labelled as the error. Unlike the other
 * dialogs here it leaves the owner's menus alone and does not restore a minimised owner; it
 * returns the button pressed, or empty if none.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

/*
 * An error dialog that shows the exception text as expanded content.
 */
public class ExceptionDialog {

	private static final Logger log = LogManager.getLogger(ExceptionDialog.class);

	private ExceptionDialog() { }

	public static Optional<ButtonType> showAndWait(Window owner,
				String windowTitle,
				String headerText,
				String contentText,
				String exception,
				ButtonType... buttonTypes) {
		log.info("Showing exception dialog to user"
				+ ", windowTitle: " + windowTitle
				+ ", headerText: " + headerText
				+ ", contentText: " + contentText
				+ ", exception: " + exception
		);

		Alert alert = new Alert(Alert.AlertType.ERROR);
		alert.initOwner(owner);
		alert.setTitle(windowTitle);
		alert.setHeaderText(headerText);
		alert.getDialogPane().setContent(TextFlowUtils.createFromHtml(contentText));
		alert.getDialogPane().setPrefWidth(550);
		// Without passed buttons the ERROR alert keeps its default OK button.
		if (buttonTypes.length > 0) {
			alert.getDialogPane().getButtonTypes().setAll(buttonTypes);
		}

		Label label = new Label("The error was:");

		TextArea textArea = new TextArea(exception);
		textArea.setEditable(false);
		textArea.setWrapText(true);

		// Lifting the max sizes and setting grow on both axes lets the text area fill its grid
		// cell as the expanded area resizes.
		textArea.setMaxWidth(Double.MAX_VALUE);
		textArea.setMaxHeight(Double.MAX_VALUE);
		GridPane.setVgrow(textArea, Priority.ALWAYS);
		GridPane.setHgrow(textArea, Priority.ALWAYS);

		GridPane expContent = new GridPane();
		expContent.setMaxWidth(Double.MAX_VALUE);
		expContent.add(label, 0, 0);
		expContent.add(textArea, 0, 1);

		alert.getDialogPane().setExpandableContent(expContent);
		alert.getDialogPane().setExpanded(true);

		return alert.showAndWait();
	}
}
