/*
 * Builds the option controls for a force-directed graph visualisation pane, and the help HTML
 * shown beside it. createConfigSections puts the graph-specific control groups first, in display
 * order with empty sections as spacers, then appends the groups from the parent pane. Each control
 * writes user changes into the configuration object from getConfig and sends the same value to
 * webController, so the stored settings and the rendered graph stay in step. Each group also
 * carries a callback that sets its control from a configuration passed to it. Subclasses supply
 * the description text placed at the end of the help page.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.stage.Window;

import org.apache.commons.collections4.ListUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

/**
 * Abstract because concrete panes must supply getDescription for the help page.
 */
public abstract class ForceDirectedGraphControls extends AbstractUrlVisOptionsPane<FddVisConfiguration> {
  private static final Logger logger = LogManager.getLogger(ForceDirectedGraphControls.class);

  protected ForceDirectedGraphControls(String visTitle, String helpLabel, Window stage, ResultsManager resultsManager, Supplier<FddVisConfiguration> visualisationJson) {
    super(stage, visTitle, helpLabel, resultsManager, visualisationJson);
  }

  @Override
  protected List<ControlGroup<FddVisConfiguration>> createConfigSections() {
    List<ControlGroup<FddVisConfiguration>> sections = new ArrayList<>();
    FddVisConfiguration config = getConfig();

    sections.add(createScaleItemControl(config));
    sections.add(createEmptySection());
    sections.add(createTextDisplayDepthControl(config));
    sections.add(createEmptySection());

    // forces
    sections.add(createLinkLengthControl(config));
    sections.add(createNodeSeparationControl(config));
    sections.add(createNodeOverlapControl(config));
    sections.add(createNodeSizeControl(config));
    sections.add(createEmptySection());

    // ListUtils.union returns a new list holding these groups followed by the parent's, so the
    // graph controls appear above the shared ones.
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

    // The arguments fill the template's %s slots strictly in order: background, text, node and
    // non-indexable colours, then a CSS display value that shows or hides the non-indexable legend
    // row, and so on. For example, with showNonIndexable false that row gets "none" and is hidden.
    // Changing the argument order without changing the template puts values in the wrong slots.
    return String.format(readResource("/visualisations/help/fddVisHelp.html"),
            backgroundColourString,textColourString,
            nodeColourString,
            nonIndexableNodeColourString,
            getConfig().showNonIndexable ? "table-row" : "none",
            leafNodeColourString,
            getConfig().useLeafNodeColour ? "table-row" : "none",
            collapsedNodeColourString,
            truncatedNodeColourString,getDescription());
  }

  /**
   * Gives, for example, "Scale Item: " followed by the item's localised name; this text becomes
   * the current state's search text and is also logged.
   */
  protected String getScaleItemLabel(ForceDirectedGraphScaleItem item) {
    return "Scale Item: " + item.mLocalisedName;
  }

  protected abstract String getDescription();

  // controls

  private ControlGroup<FddVisConfiguration> createNodeOverlapControl(FddVisConfiguration config) {
    Slider slider = new Slider(0, 1, config.getNodeOverlap());
    // Changes are applied on mouse release rather than on every value change, so a drag logs and
    // updates only once; moving the slider with the keyboard fires no mouse release and so applies
    // nothing here.
    slider.setOnMouseReleased(event -> {
      UserEventLogger.logUserClick("nodeOverlap " + slider.getValue());
      // The config keeps a float while webController receives the full double from the 0 to 1
      // slider.
      config.setNodeOverlap((float) slider.getValue());
      webController.setNodeOverlap(slider.getValue());
    });

    return new ControlGroup<>(Arrays.asList(new Label("Node Overlap"), slider),
            c -> {
              slider.setValue(c.getNodeOverlap());
            });
  }

  private ControlGroup<FddVisConfiguration> createNodeSizeControl(FddVisConfiguration config) {
    Slider slider = new Slider(5, 50, config.getNodeSize());
    slider.setOnMouseReleased(event -> {
      UserEventLogger.logUserClick("nodeSize " + slider.getValue());
      // The cast truncates, so a slider value of 12.9 is stored and sent as 12.
      config.setNodeSize((int) slider.getValue());
      webController.setNodeSize((int) slider.getValue());
    });

    return new ControlGroup<>(Arrays.asList(new Label("Node Size"), slider),
            c -> {
              slider.setValue(c.getNodeSize());
            });
  }

  private ControlGroup<FddVisConfiguration> createNodeSeparationControl(FddVisConfiguration config) {
    // the slider shows the separation as a positive value, the config stores it negated
    Slider slider = new Slider(0, 1000, -config.getNodeSeparation());
    slider.setOnMouseReleased(event -> {
      UserEventLogger.logUserClick("nodeSeparation " + slider.getValue());
      // The sign is flipped back and the value truncated to an int before it is stored and sent to
      // the webController.
      int i = (int) -slider.getValue();
      // Example: a stored separation of -300 puts the slider at 300; releasing it at 450.7 gives i
      // = -450 for both the config and the graph.
      config.setNodeSeparation(i);
      webController.setNodeSeparation(i);
    });

    return new ControlGroup<>(Arrays.asList(new Label("Node Separation"), slider),
            c -> {
              slider.setValue(-c.getNodeSeparation());
            });
  }

  private ControlGroup<FddVisConfiguration> createLinkLengthControl(FddVisConfiguration config) {
    Slider slider = new Slider(10, 150, config.getLineDistance());
    slider.setOnMouseReleased(event -> {
      UserEventLogger.logUserClick("linkLength " + slider.getValue());
      // The 10 to 150 slider range bounds the link length a user can pick; the value is truncated
      // to an int.
      config.setLineDistance((int) slider.getValue());
      webController.setLineDistance((int) slider.getValue());
    });

    return new ControlGroup<>(Arrays.asList(new Label("Link Length"), slider),
            c -> {
              slider.setValue(c.getLineDistance());
            });
  }

  private ControlGroup<FddVisConfiguration> createTextDisplayDepthControl(FddVisConfiguration config) {
    Spinner<Integer> spinner = new Spinner<>(0, 500, config.getTextDisplayDepth(),1);
    SpinnerUtils.makeIntegerEditable(spinner);
    // Unlike the sliders, this listener fires on every value change, including changes made by the
    // group's callback, so a reset also logs a user click and updates the web view.
    spinner.valueProperty().addListener((observable, oldValue, newvalue) -> {
      UserEventLogger.logUserClick("textDisplayDepth " + newvalue.intValue());
      config.setTextDisplayDepth(newvalue);
      webController.setTextDisplayDepth(newvalue);
    });

    return new ControlGroup<>(Arrays.asList(new Label("Text Display Depth"), spinner),
            c -> {
      spinner.getValueFactory().setValue(c.getTextDisplayDepth());
    });
  }

  private ControlGroup<FddVisConfiguration> createScaleItemControl(FddVisConfiguration config) {
    // Offers every ForceDirectedGraphScaleItem value, with the configured item preselected.
    DropDown<ForceDirectedGraphScaleItem> dropDown = new DropDown<>(Arrays.asList(ForceDirectedGraphScaleItem.values()));
    dropDown.setSelectedItem(config.getScaleItem());
    dropDown.setOnAction((ForceDirectedGraphScaleItem item) -> {
      UserEventLogger.logUserClick("scaleItem " + item);
      config.setScaleItem(item);
      // The search text is set before webController is told of the new item.
      getCurrentState().setSearchText(getScaleItemLabel(item));
      logger.info(getScaleItemLabel(item));
      webController.setScaleItem(item);
    });

    return new ControlGroup<>(Arrays.asList(new Label("Scale Item"), dropDown.getNode()),
            c -> {
              dropDown.setSelectedItem(c.getScaleItem());
            });
  }

}
