/*
 * Builds the custom-extraction dialog: a help header, then a grid with one editable row per
 * configured extractor and a clear-all button beneath the last row. The constructor creates the
 * clear-all button first, because each ExtractionRow built in buildContent registers its reset
 * handler on that button. ExtractionRow reaches spiderConfig, clearAllButton and the logger
 * directly through package access, and reads and writes its extractor through spiderConfig.
 */
package seo.spider.configwindows;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCustomExtractionConfig;
import seo.spider.urls.HelpUrls;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.DialogHelpers;
import uk.co.mivotor.utils.ui.javafx.dialogs.InfoDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

/**
 * Provides a Facility to configure the custom extractors applied to crawled HTML pages.
 */
public class CustomExtractionDialog {

    static final Logger logger = LogManager.getLogger(CustomExtractionDialog.class.getName());
    final SpiderConfig spiderConfig;
    /**
     * Shared by all rows: clicking it resets every extractor, because each row adds its own
     * handler.
     */
    final Button clearAllButton;

    private CustomExtractionDialog(SpiderConfig spiderConfig) {
        this.spiderConfig = spiderConfig;
        this.clearAllButton = createClearAllButton();
    }

    /**
     * Display the dialog in a new Window.
     */
    public static void show(Window pWindow, SpiderConfig spiderConfig) {
        new CustomExtractionDialog(spiderConfig).showDialog(pWindow);
    }

    private void showDialog(Window pWindow) {
        InfoDialog.show(pWindow, "Custom Extraction", buildContent(), DialogHelpers.Resizable.FALSE);
    }

    private Button createClearAllButton() {
        Button clearAll = new Button("Clear All Extractors");
        // Only full-version users can clear extractors.
        clearAll.setDisable(!spiderConfig.isFullVersionEnabled());
        return clearAll;
    }

    private VBox createHelpHeader() {
        VBox header = new VBox(10);
        header.setPadding(new Insets(0, 0, 10, 0));
        // The licence notice goes above the help text when the full version is not enabled.
        if (!spiderConfig.isFullVersionEnabled()) {
            header.getChildren().add(new Label(UiStrings.configurationLicencedUsersOnly()));
        }

        header.getChildren().add(TextFlowUtils.createFromHtml(
                "Extract selected elements of internal HTML pages. See our <a href='" + HelpUrls.getCustomExtractionHelpUrl()
                        + "'>User Guide</a> for examples. The results can be seen in the <b>Custom</b> Tab in the <b>Extraction</b> filter."));
        return header;
    }

    private Node buildContent() {
        final SpiderCustomExtractionConfig config = spiderConfig.getCustomExtractionConfig();

        BorderPane wrapperPane = new BorderPane();

        // One row per extractor; only the pattern column takes the spare width
        final GridPane table = new GridPane();
        int tableColumns = 6; // Name, extraction mode, Pattern, Status, DataType, Attribute
        table.setHgap(10);
        table.setVgap(10);
        wrapperPane.setTop(createHelpHeader());

        // Each row adds its controls to the grid at row i in its own constructor, so nothing needs
        // to be kept here.
        for (int i = 0; i < config.getExtractorCount(); i++) {
            new ExtractionRow(this, i, table);
        }
        // Constraints are added in column order, so list position i applies to grid column i; only
        // index 2, the pattern column, gets Priority.ALWAYS.
        for (int i = 0; i < tableColumns; i++) {
            ColumnConstraints constraints = new ColumnConstraints();
            if (i == 2) { // Column that needs grow is the Regex pattern. Rest of columns are small.
                constraints.setHgrow(Priority.ALWAYS);
            }
            table.getColumnConstraints().add(constraints);
        }
        // Column 5 is the last column, and the row index equals the extractor count. With 10
        // extractors in rows 0 to 9, the button lands in row 10, right-aligned.
        table.add(clearAllButton, 5, config.getExtractorCount());
        GridPane.setHalignment(clearAllButton, HPos.RIGHT);
        wrapperPane.setCenter(table);
        wrapperPane.setPrefWidth(1200);

        return wrapperPane;
    }

}
