/*
 * Asks the user to pick a tree depth from 0 to 10 with an editable integer spinner in a
 * confirmation alert, disabling the owner's menus while it is open. It returns the spinner value
 * only when OK is pressed; Cancel or closing the window gives an empty result.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.stage.Window;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

public class TreeLevelDialog {

	private TreeLevelDialog() { }

	public static Optional<Integer> showAndWait(Window owner, int initialLevel) {
		MenuEnabler.setEnabled(owner, false);

		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		if (owner != null) {
			alert.initOwner(owner);
		}
		alert.setTitle(Keys.dialogTreeLevelTitle());
		alert.setHeaderText(Keys.dialogTreeLevelHeader());

		Spinner<Integer> levels = new Spinner<>();
		// Both bounds, 0 and 10, are inclusive.
		levels.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 10, initialLevel));
		SpinnerUtils.makeIntegerEditable(levels);

		alert.getDialogPane().setContent(levels);

		Optional<ButtonType> result = alert.showAndWait();
		Optional<Integer> choice = Optional.empty();
		if (result.isPresent() && result.get().equals(ButtonType.OK)) {
			choice = Optional.of(levels.getValue());
		}

		MenuEnabler.setEnabled(owner, true);

		return choice;
	}
}
