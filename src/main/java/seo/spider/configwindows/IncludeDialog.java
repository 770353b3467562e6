package seo.spider.configwindows;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

/**
 * Include URL rules with a Test tab for trying URLs against them.
 */
public class IncludeDialog
{
	private final BorderPane contentPane = new BorderPane();

	private IncludeDialog(SpiderConfig config)
	{
		TabPane tabPane = new TabPane();
		// Tabs can't be closed, so the test pane the listener uses stays in the dialog.
		tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

		IncludeListPane listPane = new IncludeListPane(config);
		tabPane.getTabs().add(new Tab("Includes", listPane.getView()));

		// Kept in a local variable so the tab listener can rerun its test.
		IncludeTestPane testPane = new IncludeTestPane(config);
		tabPane.getTabs().add(new Tab("Test", testPane.getView()));

		// Rerunning the test on every tab switch makes the Test tab reflect include edits made on
		// the other tab.
		tabPane.getSelectionModel().selectedItemProperty().addListener(observable -> testPane.onUrlChanged());

		contentPane.setCenter(tabPane);
	}

	public static void show(Window owner, SpiderConfig config)
	{
		// Each call builds a new dialog and new panes, so they read the config as it is when
		// shown.
		InfoDialog.show(
				owner,
				"Spider Include URLs",
				new IncludeDialog(config).contentPane,
				DialogHelpers.Resizable.FALSE,
				ButtonType.OK
		);
	}
}
