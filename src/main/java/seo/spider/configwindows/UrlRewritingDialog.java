/*
 * Assembles the URL Rewriting dialog as four tabs: parameter removal, regex replace rules, options
 * and a live tester. All of them work on the rewriting config held in the SpiderConfig's
 * persistable state. The parameter and regex tabs are editable only when the full version is
 * enabled. Each change of selected tab reruns the tester, so edits made on other tabs appear when
 * Test is shown.
 */
package seo.spider.configwindows;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderURLReWritingConfig;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

public class UrlRewritingDialog {

	private final UrlRewritingTester testPanel;
	private final BorderPane root;

	private UrlRewritingDialog(SpiderConfig spiderConfig, Window owner) {
		SpiderURLReWritingConfig config = spiderConfig.getPersistableState().mUrlReWritingConfig;
		boolean isEditable = spiderConfig.isFullVersionEnabled();
		root = new BorderPane();
		TabPane pane = new TabPane();
		pane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
		// Parameter removal and regex rules get the same rewriting-config object the tester later
		// reads, so edits there reach its output.
		pane.getTabs().add(createTab("Remove Parameters", createRemoveParametersPane(isEditable, config).createContent()));
		pane.getTabs().add(createTab(UiStrings.urlRewritingRegexReplace(), createRewriteRulesPane(isEditable, config, owner).createContent()));
		pane.getTabs().add(createTab("Options", new UrlRewritingPane(spiderConfig).buildPane()));
		testPanel = new UrlRewritingTester(spiderConfig);
		// The Test tab is built directly rather than through createTab, so it gets no derived id.
		pane.getTabs().add(new Tab("Test", testPanel.createContent()));
		// refresh the test output whenever the selected tab changes
		pane.getSelectionModel().selectedItemProperty().addListener((InvalidationListener)o -> {
			testPanel.updateOutput();
		});
		root.setCenter(pane);
	}

	/**
	 * Shows the modal URL Rewriting dialog.
	 *
	 * @param owner
	 *            the parent window
	 * @param spiderConfig
	 *            the application configuration
	 */
	public static void show(Window owner, SpiderConfig spiderConfig) {
		InfoDialog.show(owner, "URL Rewriting", new UrlRewritingDialog(spiderConfig, owner).root,
				DialogHelpers.Resizable.FALSE, ButtonType.OK);

	}

	RegexRulesPane createRewriteRulesPane(boolean enableEditing, SpiderURLReWritingConfig config, Window owner) {
		return new RegexRulesPane(owner, enableEditing, config.getRegexRules());
	}

	UrlParametersPane createRemoveParametersPane(boolean editable, SpiderURLReWritingConfig config) {
		return new UrlParametersPane(editable, config);
	}

	private Tab createTab(String title, Node content) {
		final Tab tab = new Tab(title, content);
		// The id is derived from the visible title, so renaming a tab changes its id too.
		tab.setId(JavaFxIds.fromUserFacingString(tab.getText()));
		return tab;
	}

}
