/*
 * Builds the option controls for a tree visualisation pane and the help HTML shown with it. The
 * pane offers an orientation drop-down, a level spacing slider and a node spacing slider, followed
 * by an empty spacer section and the parent pane's groups. Each control writes its value into the
 * configuration from getConfig and forwards it to webController. Each group also has a callback
 * that sets the control from a configuration passed to it.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.stage.Window;

import org.apache.commons.collections4.ListUtils;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.components.DropDown;

public abstract class TreeVisControls extends AbstractUrlVisOptionsPane<TreeVisConfiguration> {

  protected TreeVisControls(Window stage, String visTitle, String helpLabel, ResultsManager resultsManager, Supplier<TreeVisConfiguration> visualisationJson) {
    super(stage, visTitle, helpLabel, resultsManager, visualisationJson);
  }

  @Override
  protected List<ControlGroup<TreeVisConfiguration>> createConfigSections() {
    List<ControlGroup<TreeVisConfiguration>> sections = new ArrayList<>();
    TreeVisConfiguration config = getConfig();

    sections.add(createOrientationControl(config));
    sections.add(createLevelSpacingControl(config));
    sections.add(createNodeSpacingControl(config));
    sections.add(createEmptySection());

    // The tree controls come first in the returned list, ahead of the parent's groups.
    return ListUtils.union(sections, super.createConfigSections());
  }

  @Override
  protected String getHtmlContent() {
    String nodeColourString = ColorUtils.rgbIntToCssString(getConfig().getNodeColour());
    String nonIndexableNodeColourString = ColorUtils.rgbIntToCssString(getConfig().getNonIndexableNodeColour());
    String leafNodeColourString = ColorUtils.rgbIntToCssString(getConfig().getLeafNodeColour());
    String collapsedNodeColourString = ColorUtils.rgbIntToCssString(getConfig().getCollapsedNodeColour());
    String truncatedNodeColourString = ColorUtils.rgbIntToCssString(getConfig().getTruncatedNodeColour());
    String backgroundColourString = ColorUtils.rgbIntToCssString(getConfig().getBackgroundColour());
    String textColourString = ColorUtils.rgbIntToCssString(getConfig().getTextColour());

    // The argument list holds eleven values, with the background colour passed both first and
    // fourth. String.format ignores surplus arguments but throws if the template has more
    // placeholders than arguments, so the template and this list must change together.
    return String.format(readResource("/visualisations/help/treeVisHelp.html"),
            backgroundColourString,textColourString,
            nodeColourString,
            backgroundColourString,
            nonIndexableNodeColourString,
            getConfig().showNonIndexable ? "table-row" : "none",
            leafNodeColourString,
            getConfig().useLeafNodeColour ? "table-row" : "none",
            collapsedNodeColourString,
            truncatedNodeColourString,getDescription());
  }

  protected abstract String getDescription();

  // controls

  private ControlGroup<TreeVisConfiguration> createOrientationControl(TreeVisConfiguration config) {
    DropDown<TreeVisConfiguration.Orientation> dropDown = new DropDown<>(Arrays.asList(TreeVisConfiguration.Orientation.values()));
    dropDown.setSelectedItem(config.getOrientation());
    // Orientation changes take effect as soon as an item is chosen and, unlike the slider changes,
    // are not logged as user events.
    dropDown.setOnAction((TreeVisConfiguration.Orientation orientation) -> {
      config.setOrientation(orientation);
      webController.setOrientation(orientation);
    });

    return new ControlGroup<>(Arrays.asList(new Label("Orientation"), dropDown.getNode()),
            c -> {
              dropDown.setSelectedItem(c.getOrientation());
            });
  }

  private ControlGroup<TreeVisConfiguration> createLevelSpacingControl(TreeVisConfiguration config) {
    Slider slider = new Slider(10, 500, config.getLevelWidth());
    slider.setOnMouseReleased(event -> {
      // The logged value is cast to an int first, so the log shows exactly what is stored.
      UserEventLogger.logUserClick("Level Spacing " + (int) slider.getValue());
      config.setLevelWidth((int) slider.getValue());
      webController.setLevelWidth((int) slider.getValue());
    });

    return new ControlGroup<>(Arrays.asList(new Label("Level Spacing"), slider),
            c -> {
              slider.setValue(c.getLevelWidth());
            });
  }

  private ControlGroup<TreeVisConfiguration> createNodeSpacingControl(TreeVisConfiguration config) {
    // The "Node Spacing" slider reads and writes the configuration's node size over a 10 to 500
    // range; the value is truncated to an int when it is stored and sent.
    Slider slider = new Slider(10, 500, config.getNodeSize());
    slider.setOnMouseReleased(event -> {
      UserEventLogger.logUserClick("Node Spacing " + (int) slider.getValue());
      config.setNodeSize((int) slider.getValue());
      webController.setNodeSize((int) slider.getValue());
    });

    return new ControlGroup<>(Arrays.asList(new Label("Node Spacing"), slider),
            c -> {
              slider.setValue(c.getNodeSize());
            });
  }

}
