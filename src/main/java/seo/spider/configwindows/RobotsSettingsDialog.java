/*
 * Builds the robots.txt settings panel: a mode drop-down, followed by two check boxes that choose
 * whether internal and external URLs blocked by robots.txt are shown. Every control writes
 * straight into the inherited crawlConfig, and picking a mode enables the check boxes only for
 * RESPECT.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import seo.spider.config.RobotsTxtMode;
import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;

public class RobotsSettingsDialog extends AbstractSettingsPanel
{
	private RobotsSettingsDialog(SpiderConfig config)
	{
		super(config);
	}

	public static void showRobotsDialog(Window window, SpiderConfig config)
	{
		// The panel's view is wrapped in a non-resizable dialog that offers only an OK button.
		InfoDialog.show(window, UiStrings.robotsSettingsTitle(),new RobotsSettingsDialog(config).getView(), DialogHelpers.Resizable.FALSE, ButtonType.OK);
	}

	@Override
	List<Node> createControls(Pane parent)
	{
		return Arrays.asList(createRoot());
	}

	private Pane createRoot()
	{
		VBox rootPane = new VBox(10);

		CheckBox internalCheckbox =
				createRobotsCheckBox(UiStrings.menuRobotsCustomShowInternalUrl(), crawlConfig.isShowInternalBlockedByRobots(),event -> crawlConfig.setShowInternalBlockedByRobots(isSelected2(event)));

		CheckBox externalCheckbox =
				createRobotsCheckBox(UiStrings.menuRobotsCustomShowExternalUrl(), crawlConfig.isShowExternalBlockedByRobots(),event -> crawlConfig.setShowExternalBlockedByRobots(isSelected2(event)));

		// Every RobotsTxtMode value is offered, each labelled by its localized name.
		DropDown<RobotsTxtMode> dropDown = new DropDown<>(Arrays.asList(RobotsTxtMode.values()), RobotsTxtMode::getLocalizedName);
		dropDown.setId("config_spider_robots_settings_mode_dropdown");
		// The handler refers to both check boxes, so they must be created before it; it is
		// registered before the saved mode is selected.
		dropDown.setOnAction((RobotsTxtMode mode) -> {
			crawlConfig.setRobotsTxtMode(mode);

			// disable checkboxes if mode isn't respect
			internalCheckbox.setDisable(mode != RobotsTxtMode.RESPECT);
			externalCheckbox.setDisable(mode != RobotsTxtMode.RESPECT);
		});
		dropDown.setSelectedItem(crawlConfig.getRobotsTxtMode());

		rootPane.getChildren().add(dropDown.getNode());
		rootPane.getChildren().add(internalCheckbox);
		rootPane.getChildren().add(externalCheckbox);

		return rootPane;
	}

	private CheckBox createRobotsCheckBox(String title, boolean bool, EventHandler<ActionEvent> event)
	{
		// The fourth argument is true only when the panel's enabled flag is set and the saved mode
		// is not IGNORE. This fixes the state at build time; later mode changes go through the
		// drop-down handler instead.
		return createCheckBox(title, "", bool, enabled && crawlConfig.getRobotsTxtMode() != RobotsTxtMode.IGNORE, event);
	}
}
