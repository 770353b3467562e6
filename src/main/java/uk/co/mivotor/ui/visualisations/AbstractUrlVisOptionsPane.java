/*
 * Builds the settings panel for a web-page chart of URLs, and handles the callbacks that the page
 * sends about its nodes. createConfigSections returns an ordered list of control rows. Each row is
 * paired with a refresher that sets its controls from a given configuration, and blank sections
 * separate the groups. Control handlers write each change into the configuration read when the
 * rows were built and push it to the chart through webController; the non-indexable toggle also
 * restarts generation. The three page callbacks are queued with Platform.runLater and then focus a
 * node, copy a URL or open it in the browser.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

/**
 * Options pane for URL based visualisations; also handles node events sent from the JavaScript side.
 */
public abstract class AbstractUrlVisOptionsPane<C extends AbstractUrlVisConfiguration> extends BaseVisualisation<C> implements UrlVisJavaBridge {
    /**
     * Log4j logger shared by all instances; it records the URL of each page callback at info
     * level.
     */
    private static final Logger logger = LogManager.getLogger(AbstractUrlVisOptionsPane.class);

    /**
     * Subclasses supply the window, the two names, the results source and a supplier of their own
     * configuration type; all of them go unchanged to the base class.
     */
    protected AbstractUrlVisOptionsPane(
            final Window parentWindow,
            final String visualisationName,
            final String svgGeneratorId,
            final ResultsManager resultsManager,
            final Supplier<C> preferenceFromIdSupplier) {
        super(parentWindow, visualisationName, svgGeneratorId, resultsManager, preferenceFromIdSupplier);
    }

    @Override
    public void jsToJavaNodeFocus(final String url) {
        // Queued with Platform.runLater, so navigateTo and its selectNode call run later on the
        // JavaFX application thread, not inside the script callback.
        Platform.runLater(() -> navigateTo(url));
    }

    @Override
    public void jsToJavaNodeCopy(final String url) {
        // The copy request is queued on the JavaFX thread like the other callbacks, and the URL
        // ends up on the clipboard through copyToClipboard.
        Platform.runLater(() -> copyToClipboard(url));
    }

    @Override
    public void jsToJavaOpenInBrowser(final String url) {
        // Queued on the JavaFX thread; openInBrowser logs the URL and hands it to BrowserOpener.
        Platform.runLater(() -> {
            openInBrowser(url);
        });
    }

    /**
     * The page keeps the last tree it was given, so it is emptied before new data is generated.
     */
    @Override
    protected void clearData() {
        webController.clear("");
    }

    @Override
    protected List<ControlGroup<C>> createConfigSections() {
        // getConfig is called once, and every row's handlers capture this instance, so control
        // edits are written to it even after a refresher has loaded values from another
        // configuration.
        final var config = getConfig();

        // The order of the add calls sets the order of entries in the list: non-indexable; five
        // colour rows; font, text size and text colour; expand level. Blank sections sit between
        // these groups and one more ends the list, 14 entries in all.
        final List<ControlGroup<C>> configSections = new ArrayList<>();
        configSections.add(createNonIndexableRow(config));
        configSections.add(createEmptySection());
        configSections.add(createNodeColourRow(config));
        configSections.add(createLeafNodeColourRow(config));
        configSections.add(createCollapsedNodeColourRow(config));
        configSections.add(createLinkColourRow(config));
        configSections.add(createBackgroundColourRow(config));
        configSections.add(createEmptySection());
        configSections.add(createFontSection(config));
        configSections.add(createTextSizeRow(config));
        configSections.add(createTextColourRow(config));
        configSections.add(createEmptySection());
        configSections.add(createExpandToLevelRow(config));

        configSections.add(createEmptySection());

        return configSections;
    }

    /**
     * Each colour row writes the picked colour to both the live config and the chart;
     * the refresher lambda only sets the picker from a config's stored RGB int.
     */
    private ControlGroup<C> createNodeColourRow(AbstractUrlVisConfiguration config) {
        // Colour rows differ only in this getter, setter and chart-setter triple; a new colour row
        // needs a matching config getter and setter and a webController setter.
        final ColorPicker nodeColourPicker = createColorPicker(config::setNodeColour, config::getNodeColour, webController::setNodeColour);
        return new ControlGroup<>(
                Arrays.asList(new Label("Node Colour"), nodeColourPicker),
                conf -> nodeColourPicker.setValue(ColorUtils.colorFromRgbInt(conf.getNodeColour()))
        );
    }

    private ControlGroup<C> createCollapsedNodeColourRow(AbstractUrlVisConfiguration config) {
        final ColorPicker collapsedNodeColourPicker = createColorPicker(config::setCollapsedNodeColour, config::getCollapsedNodeColour, webController::setCollapsedNodeColour);
        return new ControlGroup<>(
                Arrays.asList(new Label("Collapsed Node Colour"), collapsedNodeColourPicker),
                conf -> collapsedNodeColourPicker.setValue(ColorUtils.colorFromRgbInt(conf.getCollapsedNodeColour()))
        );
    }

    private ControlGroup<C> createLeafNodeColourRow(AbstractUrlVisConfiguration config) {
        final ColorPicker leafNodeColourPicker = createColorPicker(config::setLeafNodeColour, config::getLeafNodeColour, webController::setLeafNodeColour);
        // ColourPickerToggle pairs the picker with a check box. The tick is set from
        // shouldUseLeafNodeColour before any click, so the box matches the saved setting.
        final ColourPickerToggle leafNodeColourToggle = new ColourPickerToggle(leafNodeColourPicker, new CheckBox("Leaf Node Colour"));
        leafNodeColourToggle.getCheckBox().setSelected(config.shouldUseLeafNodeColour());
        // Unlike the non-indexable toggle, this change does not start a new generation; it only
        // updates the chart and the config.
        leafNodeColourToggle.getCheckBox().setOnAction(e -> {
            // The action runs in three steps, in this order: log the click, update the chart, then
            // store the flag in the config.
            UserEventLogger.logUserClick("useLeafNodeColour " + leafNodeColourToggle.getCheckBox().isSelected());
            webController.setUseLeafNodeColour(leafNodeColourToggle.getCheckBox().isSelected());
            config.setUseLeafNodeColour(leafNodeColourToggle.getCheckBox().isSelected());
        });

        // The refresher sets the colour first and then the tick. setSelected does not fire the
        // check box's action handler, so a refresh does not log or send the flag to the chart.
        return new ControlGroup<>(
                Arrays.asList(leafNodeColourToggle.getCheckBox(), leafNodeColourToggle.getColourPicker()),
                conf -> {
                    leafNodeColourToggle.getColourPicker().setValue(ColorUtils.colorFromRgbInt(conf.getLeafNodeColour()));
                    leafNodeColourToggle.getCheckBox().setSelected(conf.shouldUseLeafNodeColour());
                }
        );
    }

    private ControlGroup<C> createNonIndexableRow(AbstractUrlVisConfiguration config) {
        final ColorPicker nonIndexableNodeColourPicker = createColorPicker(config::setNonIndexableNodeColour, config::getNonIndexableNodeColour, webController::setNonIndexableNodeColour);
        // Same toggle pairing as the leaf row, but its action handler also starts a new
        // generation.
        final ColourPickerToggle nonIndexableNodeColourToggle = new ColourPickerToggle(nonIndexableNodeColourPicker, new CheckBox("Show Non-Indexable"));

        nonIndexableNodeColourToggle.getCheckBox().setSelected(config.showNonIndexable());
        nonIndexableNodeColourToggle.getCheckBox().setOnAction(e -> {
            UserEventLogger.logUserClick("showNonIndexable " + nonIndexableNodeColourToggle.getCheckBox().isSelected());
            webController.setShowNonIndexable(nonIndexableNodeColourToggle.getCheckBox().isSelected());
            config.setShowNonIndexable(nonIndexableNodeColourToggle.getCheckBox().isSelected());
            // Called last, after both the chart and the config carry the new flag.
            startGeneration();
        });

        // The refresher sets both the colour and the check box, so loading another config brings
        // back its Show Non-Indexable tick.
        return new ControlGroup<>(
                Arrays.asList(nonIndexableNodeColourToggle.getCheckBox(), nonIndexableNodeColourToggle.getColourPicker()),
                conf -> {
                    // setSelected does not fire the action handler, so a refresh never calls
                    // startGeneration.
                    nonIndexableNodeColourToggle.getColourPicker().setValue(ColorUtils.colorFromRgbInt(conf.getNonIndexableNodeColour()));
                    nonIndexableNodeColourToggle.getCheckBox().setSelected(conf.showNonIndexable());
                }
        );
    }

    private ControlGroup<C> createBackgroundColourRow(AbstractUrlVisConfiguration config) {
        final ColorPicker backgroundColourPicker = createColorPicker(config::setBackgroundColour, config::getBackgroundColour, webController::setBackgroundColour);
        return new ControlGroup<>(
                Arrays.asList(new Label("Background Colour"), backgroundColourPicker),
                conf -> backgroundColourPicker.setValue(ColorUtils.colorFromRgbInt(conf.getBackgroundColour()))
        );
    }

    private ControlGroup<C> createTextColourRow(AbstractUrlVisConfiguration config) {
        final ColorPicker textColourPicker = createColorPicker(config::setTextColour, config::getTextColour, webController::setTextColour);
        return new ControlGroup<>(
                Arrays.asList(new Label("Text Colour"), textColourPicker),
                conf -> textColourPicker.setValue(ColorUtils.colorFromRgbInt(conf.getTextColour()))
        );
    }

    private ControlGroup<C> createLinkColourRow(AbstractUrlVisConfiguration config) {
        final ColorPicker linkColourPicker = createColorPicker(config::setLinkColour, config::getLinkColour, webController::setLinkColour);
        return new ControlGroup<>(
                Arrays.asList(new Label("Link Colour"), linkColourPicker),
                conf -> linkColourPicker.setValue(ColorUtils.colorFromRgbInt(conf.getLinkColour()))
        );
    }

    private ControlGroup<C> createTextSizeRow(AbstractUrlVisConfiguration config) {
        // The range is 0 to 50 px, and the starting value is the stored size; Slider keeps its
        // value inside that range.
        final Slider textSizeSlider = new Slider(0, 50, config.getTextSizePx());
        // The listener fires on every value change while dragging, including changes made by the
        // refresher, so each step is logged and sent to the chart.
        textSizeSlider.valueProperty().addListener((observable, oldValue, newValue) -> {
            // Slider values are doubles and intValue truncates, so a drag position of 12.7 is
            // logged, stored and sent as 12.
            UserEventLogger.logUserClick("textSize " + newValue.intValue());
            config.setTextSizePx(newValue.intValue());
            webController.setTextSizePx(newValue.intValue());
        });
        return new ControlGroup<>(
                Arrays.asList(new Label("Text Size"), textSizeSlider),
                conf -> textSizeSlider.setValue(conf.getTextSizePx())
        );
    }

    private ControlGroup<C> createExpandToLevelRow(AbstractUrlVisConfiguration config) {
        // Integer spinner from 0 to 100 in steps of 1, starting at the configuration's level.
        final Spinner<Integer> expandToLevelSpinner = new Spinner<>(0, 100, config.getExpandToLevel(), 1);
        // Called before the value listener is attached, so nothing it does to the value during
        // setup is logged or sent to the chart.
        SpinnerUtils.makeIntegerEditable(expandToLevelSpinner);
        // Values set through the refresher also reach this listener, so loading a config writes
        // its level to the chart.
        expandToLevelSpinner.valueProperty().addListener((observable, oldValue, newValue) -> {
            UserEventLogger.logUserClick("expandToLevel " + newValue.intValue());
            // newValue is already an Integer and is passed as is; intValue above only builds the
            // log text.
            config.setExpandToLevel(newValue);
            webController.setExpandToLevel(newValue);
        });
        // The refresher sets the value through getValueFactory, which holds the spinner's value,
        // so the listener above then runs with the new level.
        return new ControlGroup<>(
                Arrays.asList(new Label("Expand to Level"), expandToLevelSpinner),
                conf -> expandToLevelSpinner.getValueFactory().setValue(conf.getExpandToLevel())
        );
    }

    /**
     * nodeName is the URL passed from the page; it is logged and then handed to selectNode
     * unchanged.
     */
    private void navigateTo(final String nodeName) {
        logger.info("nodeFocus " + nodeName);

        selectNode(nodeName);
    }

    private void openInBrowser(final String string) {
        // The URL is logged exactly as the page sent it, before BrowserOpener receives it.
        logger.info("open in browser " + string);
        BrowserOpener.open(string);
    }

    private void copyToClipboard(final String string) {
        // Logs the URL, then writes it to the clipboard through ClipboardHelpers; it runs on the
        // JavaFX thread because jsToJavaNodeCopy queues it there.
        logger.info("copy " + string);
        ClipboardHelpers.writeToClipboard(string);
    }
}
