/*
 * Presents a licence entry form (username, key, and two HTML status lines) and implements
 * LicenceDialogUI so that a LicenceDialogEngine can fill the fields and status text. The engine is
 * built in the constructor with this instance as its UI; showAndWait lays out the form, lets the
 * engine populate it, then writes the licence through the engine on every edit of either field.
 * After the blocking dialog closes, a non-blocking restart notice may follow.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import uk.co.mivotor.utils.dialogs.content.LicenceDialogEngine;
import uk.co.mivotor.utils.dialogs.content.LicenceDialogLinks;
import uk.co.mivotor.utils.dialogs.content.LicenceDialogUI;
import uk.co.mivotor.utils.licencing.LicenceInfo;
import uk.co.mivotor.utils.licencing.LicenceProductConfig;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.SystemInfo;

public class LicenceDialog implements LicenceDialogUI {

	private final Window owner;
	private final TextField usernameField = new TextField();
	private final TextField licenceKeyField = new TextField();
	private final TextFlow keyStatusFlow = new TextFlow();
	private final TextFlow rebootStatusFlow = new TextFlow();

	private final LicenceDialogEngine engine;

	public LicenceDialog(Window owner,
						  SystemInfo systemInfo,
						  LicenceProductConfig productConfig,
						  LicenceDialogLinks links) {
		this.owner = owner;
		engine = new LicenceDialogEngine(this, systemInfo, productConfig, links);
	}

	public void showAndWait() {

		MenuEnabler.setEnabled(owner, false);

		Alert alert = new Alert(Alert.AlertType.INFORMATION);
		alert.initOwner(owner);
		alert.setTitle(engine.getWindowTitle());
		alert.setHeaderText("");
		alert.setResizable(false);
		alert.getDialogPane().setPrefSize(480, 230);

		usernameField.setPrefWidth(480);

		GridPane grid = new GridPane();

		grid.setHgap(10);
		grid.setVgap(5);

		grid.add(new Label(engine.getUsernameLabel()), 0, 0);
		grid.add(usernameField, 0, 1);
		grid.add(new Label(engine.getLicenceKeyLabel()), 0, 2);
		grid.add(licenceKeyField, 0, 3);
		grid.add(keyStatusFlow, 0, 4);
		grid.add(rebootStatusFlow, 0, 5);

		alert.getDialogPane().setContent(grid);

		// Populate dialog fields, if we have values to use
		engine.initDisplay();

		// Add listeners to write on change
		LicenceFieldListener textChangeListener = new LicenceFieldListener();
		// Listeners are attached after initDisplay, so any values the engine writes into the
		// fields there do not trigger saves; every later change to either field, each keystroke
		// included, writes the licence again.
		usernameField.textProperty().addListener(textChangeListener);
		licenceKeyField.textProperty().addListener(textChangeListener);

		// Force an initial write of the current field values
		saveLicenceFromFields();

		alert.showAndWait();

		// InfoDialog.show raises the MenuEnabler count again before the enable call below lowers
		// it, so the menus stay disabled until the notice is closed: count 1, then 2, then 1, then
		// 0 on close.
		if (engine.shouldSuggestRestart()) {
			InfoDialog.show(owner,
					engine.getWindowTitle(),
					"Valid licence key entered.<br><br>Please <b>Restart</b> for your change to take effect.",
					ButtonType.OK);
		}

		MenuEnabler.setEnabled(owner, true);
	}

	@Override
	public void setLicenceInfo(LicenceInfo licenceInfo) {
		usernameField.setText(licenceInfo.getUsername());
		licenceKeyField.setText(licenceInfo.getLicenceKey());
	}

	@Override
	public void setKeyStatus(String status) {
		TextFlowUtils.setHtml(keyStatusFlow, status);
	}

	@Override
	public void setRebootStatus(String status) {
		TextFlowUtils.setHtml(rebootStatusFlow, status);
	}

	@Override
	public void failedToUpdateLicenceFile(String message, String exceptionText) {
		// The message becomes the error window title and the exception text its HTML-parsed body.
		ErrorDialog.showAndWait(owner, message, exceptionText);
	}

	private void saveLicenceFromFields() {
		LicenceInfo licenceInfoFromFields = new LicenceInfo(usernameField.getText(), licenceKeyField.getText());
		engine.writeLicenceFileAndUpdateStatus(licenceInfoFromFields);
	}

	/**
	 * Any text change on either field, whatever its old or new value, triggers a full save built
	 * from both fields.
	 */
	final class LicenceFieldListener implements ChangeListener<String> {
		@Override
		public final void changed(final ObservableValue observable, final String oldValue, final String newValue) {
			saveLicenceFromFields();
		}
	}
}
