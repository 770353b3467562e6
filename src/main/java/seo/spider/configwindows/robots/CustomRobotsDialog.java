/*
 * Hosts the custom robots.txt tool: a pane of stored overrides on the left and an editor in the
 * centre, wired to each other in init before buildPane lays them out. Downloading a site's
 * robots.txt disables the whole dialog until the asynchronous result comes back. The dialog then
 * stores the text, or an empty override on failure, in the custom robots config and refreshes both
 * panes. Without the full version, the layout is disabled and a notice is added above the help
 * text.
 */
package seo.spider.configwindows.robots;

import java.net.URL;
import java.util.function.BiConsumer;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.TitleProvider;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;

/**
 * Provides a JavaFx dialog to host all the custom robots functionality
 */
public class CustomRobotsDialog
{
	static final Color backgroundColor = Color.rgb(250, 250, 250);
	static final Color borderColor = Color.rgb(210, 210, 210);

	private final BorderPane root;
	private final SpiderConfig config;
	private final Window owner;
	private RobotsOverridesPane selectionPane;
	private RobotsEditor editor;

	/**
	 * Creates an instance with the provided config
	 */
	private CustomRobotsDialog(final Window owner, final SpiderConfig config)
	{
		this.owner = owner;
		this.config = config;

		root = new BorderPane();
	}

	public static void show(final Window owner, final SpiderConfig config, final TitleProvider ui)
	{
		final CustomRobotsDialog dialog = new CustomRobotsDialog(owner, config);
		// Must run before buildPane, which reads the panes that init creates.
		dialog.init(ui);

		InfoDialog.show(owner, UiStrings.customRobotsTitle(), dialog.buildPane(), DialogHelpers.Resizable.TRUE, ButtonType.OK);
	}

	void openFor(final URL siteUrl)
	{
		// Both callbacks hand their work to Platform.runLater, so UI changes run on the JavaFX
		// thread whichever thread the download reports on.
		final BiConsumer<URL, String> success = (url, content) -> Platform.runLater(() -> {
			saveRobots(url, content);
		});

		final BiConsumer<URL, String> failure = (url, exception) -> Platform.runLater(() -> {
			// A failed download still stores an empty override for the URL before the message is
			// shown, so the dialog is re-enabled either way.
			saveRobots(url, "");
			showWarning(exception);
		});

		showLoading();
		RobotsUtils.downloadRobotsAsync(siteUrl, config, success, failure);
	}

	void refresh()
	{
		// The editor is enabled only while something is selected, and the overrides list is
		// reloaded before the editor loads its robots text.
		editor.setEnabled(!selectionPane.isSelectionEmpty());
		selectionPane.refreshOverrides();
		editor.loadRobots();
	}

	private void init(final TitleProvider ui)
	{
		selectionPane = new RobotsOverridesPane(this, owner, config, ui);
		editor = new RobotsEditor(this, config);
		// The two panes hold references to each other, so both links are set before the first
		// refresh.
		selectionPane.setDetailsEditor(editor);
		editor.setSelection(selectionPane);

		refresh();
	}

	private Pane buildPane()
	{
		final Pane selectPane = selectionPane.getContent();
		final Pane editPane = editor.getRoot();

		// Description label pane
		final BorderPane descriptionPane = new BorderPane();
		final Label robotsToolInformationLabel = new Label(UiStrings.customRobotsHelpText());
		robotsToolInformationLabel.setWrapText(true);
		robotsToolInformationLabel.setTextAlignment(TextAlignment.LEFT);
		robotsToolInformationLabel.setPadding(new Insets(10, 0, 10, 0));
		descriptionPane.setBottom(robotsToolInformationLabel);

		root.setTop(descriptionPane);
		root.setLeft(selectPane);
		root.setCenter(editPane);

		if (!config.isFullVersionEnabled())
		{
			root.setDisable(true);
			descriptionPane.setTop(new Label(UiStrings.configurationLicencedUsersOnly()));
		}

		return root;
	}

	private void showLoading()
	{
		root.setDisable(true);
		editor.setButtonText(UiStrings.customRobotsDownloading());
	}

	private void enableEditing()
	{
		editor.setButtonText(UiStrings.customRobotsDownloadRobots());
		root.setDisable(false);
	}

	private void saveRobots(final URL robotsUrl, final String content)
	{
		config.getCustomRobotsConfig().putRobotOverride(robotsUrl, content);
		refresh();
		enableEditing();
	}

	private void showWarning(final String exception)
	{
		WarningDialog.showAndWait(owner, UiStrings.customRobotsErrorDialogTitle(),
				exception);
	}
}
