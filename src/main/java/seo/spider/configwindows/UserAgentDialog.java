/*
 * Lays out a non-resizable form of two labelled text fields in a padded grid, closed with OK; each
 * field is seeded from the config before its listener is attached.
 */
package seo.spider.configwindows;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderUserAgentConfig;

import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

/**
 * Edits the User-Agent sent with each request and the user agent whose robots.txt rules are
 * obeyed. Every edit is written straight into the config.
 */
public class UserAgentDialog {

	/**
	 * Read from the persistable state's mUserAgentConfig field and shared with the config rather
	 * than created here.
	 */
	private final SpiderUserAgentConfig userAgentConfig;

	private UserAgentDialog(SpiderConfig config) {
		userAgentConfig = config.getPersistableState().mUserAgentConfig;
	}

	public static void show(Window owner, SpiderConfig config) {
		InfoDialog.show(owner, "User-Agent Configuration", new UserAgentDialog(config).createContent(),
				DialogHelpers.Resizable.FALSE, ButtonType.OK);
	}

	private Node createContent() {
		GridPane layout = new GridPane();
		layout.setHgap(10);
		layout.setVgap(10);
		layout.setPadding(new Insets(10));

		TextField userAgentField = new TextField(userAgentConfig.getUserAgent());
		userAgentField.setId("config_user_agent_field");
		// Asks for a preferred width of 40 text columns, which sets how wide the non-resizable
		// form opens.
		userAgentField.setPrefColumnCount(40);
		userAgentField.setTooltip(new Tooltip("The User-Agent header sent with every request"));
		// The text is copied on every keystroke, including an empty string when the field is
		// cleared.
		userAgentField.textProperty().addListener((InvalidationListener) o -> userAgentConfig.setUserAgent(userAgentField.getText()));

		TextField robotsUserAgentField = new TextField(userAgentConfig.getRobotsUserAgent());
		robotsUserAgentField.setId("config_robots_user_agent_field");
		robotsUserAgentField.setTooltip(new Tooltip("The user agent whose robots.txt directives are obeyed"));
		robotsUserAgentField.textProperty().addListener((InvalidationListener) o -> userAgentConfig.setRobotsUserAgent(robotsUserAgentField.getText()));

		layout.addRow(0, new Label("User-Agent"), userAgentField);
		layout.addRow(1, new Label("Robots User-Agent"), robotsUserAgentField);
		// Marks the user agent field to grow horizontally when the grid has spare width.
		GridPane.setHgrow(userAgentField, Priority.ALWAYS);
		return layout;
	}
}
