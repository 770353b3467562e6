/*
 * Shows an info dialog that explains why the rendering crawl mode cannot be used, with an OK
 * button and a "Tell Me More" help button; only the help button opens the rendering help page in
 * the browser.
 */
package seo.spider.configwindows;

import java.util.Optional;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import seo.spider.urls.HelpUrls;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class RenderErrorDialog
{

	public static void show(Window window, String reason)
	{
		ButtonType helpButtonType = new ButtonType("Tell Me More", ButtonBar.ButtonData.HELP);

		Optional<ButtonType> helpClicked = InfoDialog.showAndWait(
				window,
				UiStrings.crawlerModeRenderNotSupportedTitle(),
				reason,
				ButtonType.OK,
				helpButtonType);

		// OK, or a result with no button in it, closes the dialog without opening anything.
		if(helpClicked.isPresent() && helpClicked.get().equals(helpButtonType))
		{
			BrowserOpener.open(HelpUrls.getRenderingHelpUrl());
		}
	}
}
