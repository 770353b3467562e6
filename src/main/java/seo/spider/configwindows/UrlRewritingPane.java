/*
 * Builds the URL rewriting settings page: a single checkbox that turns lowercasing of discovered
 * URLs on or off in the persisted rewriting config. When the full version is not enabled, a
 * licensed-users-only notice appears above the checkbox and the checkbox is disabled.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderURLReWritingConfig;

import uk.co.mivotor.seospider.strings.UiStrings;

public class UrlRewritingPane {

  private SpiderURLReWritingConfig urlRewritingConfig;
  private boolean enabled;
  private CheckBox lowercaseCheckBox;

  public UrlRewritingPane(SpiderConfig spiderConfig) {
    this.urlRewritingConfig = spiderConfig.getPersistableState().mUrlReWritingConfig;
    // Read once at construction, so the pane reflects the licence state at the time it was
    // created.
    this.enabled = spiderConfig.isFullVersionEnabled();
  }

  public final Pane buildPane() {
    final BorderPane pane = new BorderPane();
    pane.setPadding(new Insets(10));
    GridPane grid = new GridPane();
    if (!enabled) {
      grid = new GridPane();
      grid.add(new Label(UiStrings.configurationLicencedUsersOnly()), 0, 0);
    }
    // The checkbox always sits in row 1, so row 0 holds the notice when it is shown and stays
    // empty otherwise.
    grid.add(createLowercaseCheckBox(), 0, 1);

    pane.setCenter(grid);

    return pane;

  }

  private CheckBox createLowercaseCheckBox() {
    lowercaseCheckBox = new CheckBox("Lowercase discovered URLs");
    lowercaseCheckBox.setSelected(urlRewritingConfig.isLowercaseUrls());
    lowercaseCheckBox.setDisable(!enabled);
    // A one-argument lambda registers an invalidation listener; it reads the current selection and
    // writes it to the config on each change.
    lowercaseCheckBox.selectedProperty().addListener((
        observable) -> urlRewritingConfig.setLowercaseUrls(lowercaseCheckBox.isSelected()));
    return lowercaseCheckBox;
  }

}
