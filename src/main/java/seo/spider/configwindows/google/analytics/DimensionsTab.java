/*
 * Lays out the Dimensions tab as a vertical box holding an intro text, the dimension table and a
 * right-aligned reset button, wrapped in a BorderPane for the settings dialog. The table is kept
 * in a field so the reset handler can refill it after the config's user-selected dimensions are
 * restored.
 */
package seo.spider.configwindows.google.analytics;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;

import seo.spider.config.SpiderGAConfig;
import seo.spider.configwindows.google.service.ConfigTab;

import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

/**
 * A configuration tab which shows the configurable metrics (and associated dimensions) in GA
 */
public class DimensionsTab implements ConfigTab {
    private       VBox                   box;
    private final SpiderGAConfig         config;
    private final BorderPane             root;
    private       DimensionTable table;

    DimensionsTab(SpiderGAConfig config) {
        this.config = config;
        // The box must exist before the three children are added, and the order they are added in
        // fixes their order from top to bottom.
        createContainer();
        box.getChildren().add(createIntro());
        box.getChildren().add(createTable());
        box.getChildren().add(createResetButton());
        root = new BorderPane(box);
    }

    @Override
    public BorderPane getPane() {
        return root;
    }

    @Override
    public String getTitle() {
        return "Dimensions";
    }

    @Override
    public String getDescription() {
        return "Select the url type dimension for each metric";
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the box disables the intro, the table and the reset button together.
        box.setDisable(!enabled);
    }

    private void createContainer() {
        box = new VBox(10);
        box.setPadding(new Insets(10, 0, 0, 0));
    }

    private Node createTable() {
        // Builds the initial model straight from the config and keeps the table for the reset
        // handler.
        table = new DimensionTable(new DimensionModel(config));
        return table.getTable();
    }

    private TextFlow createIntro() {
        return TextFlowUtils.createFromHtml("Select the dimension for each metric item. You can find details of each dimension <a href='https://developers.google.com/analytics/devguides/reporting/core/dimsmets'>here</a>. ");
    }

    private Node createResetButton() {
        Button button = new Button("Reset to Default");
        button.setOnAction(event -> {
            // The config is reset first so that the new model built by update reads the default
            // dimensions.
            config.resetUserSelectedDimensions();
            table.update(config);
        });
        // This is a local HBox, separate from the box field, used only to push the button to the
        // right.
        HBox box = new HBox(button);
        box.setAlignment(Pos.CENTER_RIGHT);
        return box;
    }
}
