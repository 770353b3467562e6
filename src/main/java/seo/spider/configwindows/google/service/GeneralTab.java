/*
 * Builds the general options panel: trailing-slash matching and case-insensitive matching of
 * Google Analytics URIs against crawled URIs, an optional cap on the number of results, and a
 * crawl-results option whose label depends on the tool name. Each control starts from the
 * GASettings passed in and writes every change straight back to it through a listener or callback,
 * so the settings object is edited live rather than on confirm. setEnabled disables the whole
 * content box at once.
 */
package seo.spider.configwindows.google.service;

import java.text.NumberFormat;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import seo.spider.config.GASettings;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

public class GeneralTab implements ConfigTab {

    private final GASettings config;
    /**
     * Upper bound for the results spinner and the figure shown in both of its tooltips.
     */
    private final int maxResults;

    private final BorderPane pane;
    private VBox contentBox;

    public GeneralTab(String tool, GASettings gaSettings, int maxResults) {
        this.config = gaSettings;
        this.maxResults = maxResults;

        CheckBox matchTrailingLabel = createMatchSlashCheckbox();
        CheckBox ignoreCaseLabel = createCaseCheckbox();
        Node maxResultsRow = createMaxResultsRow();

        // The callback writes the new selected state straight into the config, like the other
        // controls do.
        CheckBox crawlResults = ComponentFactory.createCheckbox(
                UiStrings.googleSearchConsoleCrawlResults(tool),
                config.getCrawlResults(),
                s -> {config.setCrawlResults(s);
        });
        // The node id is derived from the visible label text, so changing the label text also
        // changes the id.
        crawlResults.setId(JavaFxIds.fromUserFacingString(crawlResults.getText()));

        this.contentBox = new VBox(10);
        contentBox.setPadding(new Insets(10, 0, 0, 0));
        contentBox.getChildren().add(matchTrailingLabel);
        contentBox.getChildren().add(ignoreCaseLabel);
        contentBox.getChildren().add(maxResultsRow);
        contentBox.getChildren().add(crawlResults);

        this.pane = new BorderPane(contentBox);
    }

    @Override
    public BorderPane getPane() {
        return pane;
    }

    @Override
    public String getTitle() {
        return "General";
    }

    @Override
    public String getDescription() {
        return "General configuration";
    }

    @Override
    public void setEnabled(boolean enabled) {
        contentBox.setDisable(!enabled);
    }

    @Override
    public String getTabId() {
        return "google_service_config_general_tab";
    }

    CheckBox createMatchSlashCheckbox() {
        CheckBox ignoreSlash = new CheckBox("Match Trailing and Non-Trailing Slash URIs");
        ignoreSlash.setTooltip(new Tooltip("When selected makes the matching of Google Analytics URIs " +
                "with crawled URIs ignore trailing slashes."));
        ignoreSlash.setSelected(config.getIgnoreUrlTrailingSlash());
        // Adding the listener after setSelected keeps the initial load from writing back to the
        // config.
        ignoreSlash.selectedProperty().addListener((o, oldVal, newVal) -> {
            config.setIgnoreUrlTrailingSlash(newVal);
        });
        return ignoreSlash;
    }

    CheckBox createCaseCheckbox() {
        CheckBox ignoreCase = new CheckBox("Match Uppercase & Lowercase URIs");
        ignoreCase.setTooltip(new Tooltip("When selected makes the matching of Google Analytics URIs with " +
                "crawled URIs case insensitive."));
        ignoreCase.setSelected(config.getIgnoreUrlCase());
        ignoreCase.selectedProperty().addListener((o, oldVal, newVal) -> {
            config.setIgnoreUrlCase(newVal);
        });
        return ignoreCase;
    }

    Node createMaxResultsRow() {
        HBox box = new HBox(10);
        box.setAlignment(Pos.CENTER_LEFT);

        CheckBox maxResultsCheckbox = new CheckBox("Limit Max Results");
        maxResultsCheckbox.setSelected(config.getLimitMaxResults());
        maxResultsCheckbox.setTooltip(
                new Tooltip("Limits the maximum number of URIs returned from Google." + " Max value is " +
                        NumberFormat.getInstance().format(this.maxResults)));
        box.getChildren().add(maxResultsCheckbox);

        // The range runs from 1 to maxResults, starting at the stored value, and the arrows step
        // by 100. For example, one step up from 1 gives 101.
        Spinner<Integer> maxResults = new Spinner<>(1, this.maxResults, config.getMaxResults(), 100);
        SpinnerUtils.makeIntegerEditable(maxResults);
        maxResults.setTooltip(
                new Tooltip("Limits the maximum number of URIs returned from Google." + " Max value is " +
                        NumberFormat.getInstance().format(this.maxResults)));
        
        // The spinner starts disabled when limiting is off, but its value is still saved to the
        // config on every change.
        maxResults.setDisable(!config.getLimitMaxResults());
        box.getChildren().add(maxResults);

        maxResults.valueProperty().addListener((ov, t, t1) -> {
            config.setMaxResults(t1);
        });

        // Toggling the checkbox saves the flag and also enables or disables the spinner, which
        // keeps the two in step.
        maxResultsCheckbox.selectedProperty().addListener((ov, t, t1) -> {
            config.setLimitMaxResults(t1);
            maxResults.setDisable(!t1);
        });
        return box;
    }

}
