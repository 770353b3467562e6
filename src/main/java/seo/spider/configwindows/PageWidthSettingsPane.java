/*
 * Builds the settings page for the length limits held in the spider's filter watermark config.
 * These are minimum and maximum page title and meta description widths, in pixels and in
 * characters, plus single maximums for URL, H1, H2, image alt text and image size. Each spinner
 * starts from the value read from the shared watermark config, and its listener writes every
 * change straight back into that same object, so this class has no separate apply step.
 * createControls returns three bordered sections in a fixed order, and the last one is hidden
 * unless the activity state asks to show the other limits.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.controlsfx.tools.Borders;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderFilterWatermarkConfig;
import seo.spider.ui.ActivityState;

import uk.co.mivotor.seospider.strings.UiStrings;

public class PageWidthSettingsPane extends AbstractSettingsPanel {

  /**
   * Read only once, when the Other section is built; visibility is not updated afterwards.
   */
  private final ActivityState displayOptions;
  /**
   * Taken from the persistable state at construction, so spinner edits land in the object that
   * state holds.
   */
  private final SpiderFilterWatermarkConfig watermarkConfig;

  public PageWidthSettingsPane(SpiderConfig spiderConfig, ActivityState displayOptions) {
    super(spiderConfig);
    this.displayOptions = displayOptions;
    watermarkConfig = spiderConfig.getPersistableState().mFilterWaterMarksConfig;
  }

  @Override
  List<Node> createControls(Pane pane) {
    // List order is display order: title section, description section, then Other. The pane
    // argument is not used.
    return Arrays
        .asList(createRoot(), createDescWidthSection(), createOtherSection());
  }

  private Node createRoot() {
    Pane pane = new VBox(10);
    pane.getChildren().add(createTitleWidthPixels());
    pane.getChildren().add(createTitleWidthChars());
    // Uses ControlsFX Borders to put the pixel and character rows inside a titled line border.
    return Borders.wrap(pane).lineBorder().title("Page Title Width").buildAll();
  }

  private Pane createTitleWidthPixels() {
    // Each spinner is bounded on its own to 0–10000; Min and Max are not compared with each other
    // here.
    Pane minPane =
        createLabeledSpinner("Min", watermarkConfig.getTitleMinPixels(), 0, 10000, (value, oldValue,
            newValue) -> watermarkConfig.setTitleMinPixels(newValue));
    // The id goes on the HBox holding the label and spinner, not on the spinner, so a lookup by
    // this id returns that row.
    minPane.setId("preferences_min_page_title_width_pixels");

    Pane maxPane =
        createLabeledSpinner("Max", watermarkConfig.getTitleMaxPixels(), 0, 10000, (value, oldValue,
            newValue) -> watermarkConfig.setTitleMaxPixels(newValue));
    maxPane.setId("preferences_max_page_title_width_pixels");

    Pane rowPane = wrapInRow(minPane, maxPane);
    // Nesting gives one row: the unit label, then an inner row with the Min label and spinner
    // followed by the Max label and spinner.
    return wrapInRow(createLabel("Pixels"), rowPane);
  }

  private Pane createTitleWidthChars() {
    Pane minPane =
        createLabeledSpinner("Min", watermarkConfig.getTitleMinCharacters(), 0, 10000,
            (value, oldValue, newValue) -> watermarkConfig.setTitleMinCharacters(newValue));
    minPane.setId("preferences_min_page_title_width_chars");

    Pane maxPane =
        createLabeledSpinner("Max", watermarkConfig.getTitleMaxCharacters(), 0, 10000,
            (value, oldValue, newValue) -> watermarkConfig.setTitleMaxCharacters(newValue));
    maxPane.setId("preferences_max_page_title_width_chars");

    Pane rowPane = wrapInRow(minPane, maxPane);
    return wrapInRow(createLabel("Characters"), rowPane);
  }

  /**
   * Same layout as the title section, but bound to the description getters and setters.
   */
  private Node createDescWidthSection() {
    VBox box = new VBox(10);
    box.getChildren().add(createDescWidthPixels());
    box.getChildren().add(createDescWidthChars());

    return Borders.wrap(box).lineBorder().title("Meta Description Width").buildAll();
  }

  private Pane createDescWidthPixels() {
    Pane minPane =
        createLabeledSpinner("Min", watermarkConfig.getDescriptionMinPixels(), 0, 10000,
            (value, oldValue, newValue) -> watermarkConfig.setDescriptionMinPixels(newValue));
    minPane.setId("preferences_min_meta_description_width_pixels");

    Pane maxPane =
        createLabeledSpinner("Max", watermarkConfig.getDescriptionMaxPixels(), 0, 10000,
            (value, oldValue, newValue) -> watermarkConfig.setDescriptionMaxPixels(newValue));
    maxPane.setId("preferences_max_meta_description_width_pixels");

    Pane rowPane = wrapInRow(minPane, maxPane);
    return wrapInRow(createLabel("Pixels"), rowPane);
  }

  private Pane createDescWidthChars() {
    Pane minPane =
        createLabeledSpinner("Min", watermarkConfig.getDescriptionMinCharacters(), 0, 10000,
            (value, oldValue, newValue) -> watermarkConfig.setDescriptionMinCharacters(newValue));
    minPane.setId("preferences_min_meta_description_width_chars");

    Pane maxPane =
        createLabeledSpinner("Max", watermarkConfig.getDescriptionMaxCharacters(), 0, 10000,
            (value, oldValue, newValue) -> watermarkConfig.setDescriptionMaxCharacters(newValue));
    maxPane.setId("preferences_max_meta_description_width_chars");

    Pane rowPane = wrapInRow(minPane, maxPane);
    return wrapInRow(createLabel("Characters"), rowPane);
  }

  private Node createOtherSection() {
    VBox box = new VBox(10);
    box.getChildren().add(createOtherRowOne());
    box.getChildren().add(createOtherRowTwo());
    box.getChildren().add(createOtherRowThree());
    box.getChildren().add(createOtherRowFour());
    box.getChildren().add(createOtherRowFive());

    Node node = Borders.wrap(box).lineBorder().title("Other").buildAll();
    // setVisible alone leaves the node managed, so a layout parent still reserves space for the
    // hidden section.
    node.setVisible(displayOptions.shouldShowOtherLimits());
    return node;
  }

  private Pane createOtherRowOne() {
    // Each Other row has a single maximum spinner bounded 0–10000. An empty string is passed as
    // the text argument after the bounds.
    return this.createSpinnerRow(UiStrings.preferencesMaxUriChars(), watermarkConfig
        .getUriMaxCharacters(), 0, 10000, "", (value, oldValue, newValue) -> watermarkConfig
            .setUriMaxCharacters(newValue));
  }

  private Pane createOtherRowTwo() {
    return this.createSpinnerRow(UiStrings.preferencesMaxH1(), watermarkConfig.getH1MaxCharacters(),
        0, 10000, "", (value, oldValue, newValue) -> watermarkConfig.setH1MaxCharacters(newValue));
  }

  private Pane createOtherRowThree() {
    return this.createSpinnerRow(UiStrings.preferencesMaxH2(), watermarkConfig.getH2MaxCharacters(),
        0, 10000, "", (value, oldValue, newValue) -> watermarkConfig.setH2MaxCharacters(newValue));
  }

  private Pane createOtherRowFour() {
    return this.createSpinnerRow(UiStrings.preferencesMaxImageAltText(), watermarkConfig
        .getImageAltTextMaxCharacters(), 0, 10000, "", (value, oldValue, newValue) -> watermarkConfig
            .setImageAltTextMaxCharacters(newValue));
  }

  private Pane createOtherRowFive() {
    // The limit is kept in kilobytes, as the getter and setter names used here state.
    return this.createSpinnerRow(UiStrings.preferencesMaxImageSizeKb(), watermarkConfig
        .getImageMaxSizeKiloBytes(), 0, 10000, "", (value, oldValue, newValue) -> watermarkConfig
            .setImageMaxSizeKiloBytes(newValue));
  }

  /**
   * Adds nodes left to right with 10px spacing; with no arguments it returns an empty HBox.
   */
  private Pane wrapInRow(Node... nodes) {
    HBox box = new HBox(10);
    for (Node node : nodes) {
      box.getChildren().add(node);
    }
    return box;
  }

  /**
   * Places a Label showing name before the spinner. name, the enabled field and an empty string
   * are also passed to createSpinner.
   */
  private Pane createLabeledSpinner(
      String name,
      int initialVal,
      int min,
      int max,
      ChangeListener<Integer> listener) {

    Spinner<Integer> spinner = this.createSpinner(name, initialVal, min, max, enabled, "", listener);
    // Only the maximum width is capped at 100; the preferred width is left as the spinner computes
    // it.
    setSpinnerWidth(spinner, 100);

    Label label = this.createLabel(name);
    HBox box = new HBox(10);
    box.getChildren().add(label);
    box.getChildren().add(spinner);

    return box;
  }

  private void setSpinnerWidth(Spinner<Integer> spinner, int val) {
    spinner.setMaxWidth(val);
  }

}
