/*
 * Shows the licence-expired message as a Yes/No dialog owned by the given JavaFX window. If the
 * user picks Yes, the supplied URL opens in the system browser.
 */
package uk.co.mivotor.utils.licencing;

import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class JavaFXLicenceStartUpChecker extends AbstractLicenceStartUpChecker
{

	private final Window window;

	public JavaFXLicenceStartUpChecker(Window window)
	{
		this.window = window;
	}

	@Override
	protected void showLicenceExpiredMessage(String titleStr, String messageStr, String url)
	{
		// The dialog is not built on the calling thread; it is handed to JavaFXExecutor, which
		// runs showLicenceExpiredMessageImpl on whatever thread it uses for tasks.
		JavaFXExecutor.INSTANCE.execute(
			()->
			{
				showLicenceExpiredMessageImpl(titleStr, messageStr, url);
			}
		);
	}

	protected void showLicenceExpiredMessageImpl(String titleStr, String messageStr, String url)
	{
		Optional<ButtonType> result = InfoDialog.showAndWait(
			window,
			titleStr,
			messageStr,
			ButtonType.YES, ButtonType.NO
		);
		// A dialog closed without pressing a button gives an empty Optional and, like No, opens
		// nothing.
		if(result.isPresent() && result.get().equals(ButtonType.YES))
		{
			BrowserOpener.open(url);
		}
	}

}
