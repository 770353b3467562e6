package seo.spider.ui;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.textfield.TextFields;

import seo.spider.url.UrlNormalizer;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;

/**
 * Manages a dialog containing a URL textfield, validating the URL input.
 */
public class UrlInputDialog
{
	/** Logging object. */
	private static final Logger LOG = LogManager.getLogger(UrlListUploadPane.class.getName());
	
	/** URL entry field. */ 
	private final TextField urlField = TextFields.createClearableTextField();
	
	/** Owner window. */
	private final Window owner;
	
	/**
	 * Initialises a dialog for entering a URL.
	 * @param owner dialog parent window
	 */
	UrlInputDialog(final Window owner)
	{
		// The prompt text is a hint only and is not used as the field's value.
		urlField.setPromptText("http://");
		urlField.setMinWidth(450);
		this.owner = owner;
	}
	
	/**
	 * Show the URL dialog and validate the entry.
	 */
	URL promptForUrl()
	{
		boolean entered = false;
		URL url = null;
		// The dialog repeats until it gets a URL that parses, or until it is cancelled or closed,
		// in which case the method returns null.
		while (!entered)
		{
			// Prompt for the URL
			final Optional<ButtonType> result = showUrlDialog();

			// Closing the window without a button gives an empty result and is treated the same as
			// Cancel.
			if (!result.isPresent() || result.get() != ButtonType.OK)
			{
				break;
			}

			// if the user has entered a URL, try to parse it and continue, otherwise display an error message and try again
			try
			{
				url = new URL(urlField.getText());
				// Only MalformedURLException is caught here, so anything else thrown by
				// requireHttpProtocol goes to the caller.
				UrlNormalizer.requireHttpProtocol(url);
				entered = true;
			}
			catch (final MalformedURLException ex)
			{
				final String infoText = UiStrings.modeListUrlInputDialogInvalidUrlErrorMessage();
			    final String titleText = UiStrings.modeListUrlInputDialogInvalidUrlErrorTitle();
				LOG.info("Malformed URL" + ex);
				// we are in an error case, so clear the URL and re-display the dialog
				url = null;
				WarningDialog.showAndWait(owner, titleText, infoText);
			}
		}
	
		return url;
	}

	private Optional<ButtonType> showUrlDialog()
	{
		final BorderPane borderPane = new BorderPane();
		borderPane.setCenter(urlField);

		return InfoDialog.showAndWait(owner, UiStrings.modeListUrlInputDialogTitle(), borderPane,
				DialogHelpers.Resizable.FALSE, ButtonType.OK, ButtonType.CANCEL);
	}
}
