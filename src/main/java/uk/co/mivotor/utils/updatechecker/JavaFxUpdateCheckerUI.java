/*
 * Shows a new-version prompt through JavaFXExecutor and opens the download URL in the browser only
 * when the user answers Yes.
 */
package uk.co.mivotor.utils.updatechecker;

import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class JavaFxUpdateCheckerUI implements UpdateCheckerUI {
	
	private final Window window;
	
	public JavaFxUpdateCheckerUI(Window window) {
		this.window = window;
	}

	@Override
	public void showNewVersionAvailableMessageToUser(String title, String message, String currentVersion, String downloadUrl) {
		// The dialog work is handed to JavaFXExecutor.INSTANCE rather than run here, because this
		// is called from the update checker's worker thread.
		JavaFXExecutor.INSTANCE.execute(() ->  showNewVersionAvailableMessageToUserImpl(title, message, currentVersion, downloadUrl));
	}
	
	public void showNewVersionAvailableMessageToUserImpl(String title, String message, String currentVersion, String downloadUrl) {
		Optional<ButtonType> answer = InfoDialog.showAndWait(window, title, message, ButtonType.YES, ButtonType.NO);
		// An empty answer or any button other than YES leaves the browser unopened.
		if(answer.isPresent() && answer.get().equals(ButtonType.YES)) {
			BrowserOpener.open(downloadUrl);
		}
	}
	
}
