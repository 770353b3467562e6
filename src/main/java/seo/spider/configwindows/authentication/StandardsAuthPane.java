/*
 * Builds a pane with one checkbox that mirrors the crawl config's request-authentication flag and
 * writes each toggle straight back to the config. For unlicensed use, the checkbox is disabled
 * under a notice.
 */
package seo.spider.configwindows.authentication;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.strings.UiStrings;

class StandardsAuthPane
{
	private final SpiderConfig config;

	public static Pane create(final SpiderConfig config)
	{
		return new StandardsAuthPane(config).buildPane();
	}

	private StandardsAuthPane(final SpiderConfig config)
	{
		this.config = config;
	}

	private Pane buildPane()
	{
		final BorderPane pane = new BorderPane();
		pane.setPadding(new Insets(10));

		final AnchorPane anchorPane = new AnchorPane();
		final CheckBox enableStandardsBasedAuth = new CheckBox("Allow standards based authentication");
		// The initial state comes from the config, so reopening the pane shows the last stored
		// choice.
		enableStandardsBasedAuth.setSelected(config.getCrawlConfig().isRequestAuthentication());
		enableStandardsBasedAuth.setOnAction(event -> {
			config.getCrawlConfig().setRequestAuthentication(enableStandardsBasedAuth.isSelected());
		});

		anchorPane.getChildren().add(enableStandardsBasedAuth);

		// Only the anchor pane is disabled, so the licence label at the top stays readable.
		if (!config.isFullVersionEnabled())
		{
			anchorPane.setDisable(true);
			pane.setTop(new Label(UiStrings.configurationLicencedUsersOnly()));
		}

		pane.setCenter(anchorPane);
		return pane;
	}
}
