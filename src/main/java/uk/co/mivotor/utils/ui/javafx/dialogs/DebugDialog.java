/*
 * Builds a debug-information dialog whose content grid is made once in the constructor and reused
 * by every show(). Row 0 holds the system info as HTML. Row 1 holds a logging control on the left
 * and a privacy message on the right. With no debug groups the control is a single checkbox. With
 * groups it is a button that opens a nested dialog with a global toggle and one level picker per
 * group. show() then acts on the button pressed: it saves logs through JavaFXLogZipFileWriter or
 * copies the plain-text system info to the clipboard.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.tools.Borders;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.logging.DebugGroup;
import uk.co.mivotor.utils.logging.LoggingUtils;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.ClipboardHelpers;
import uk.co.mivotor.utils.utils.JavaFXLogZipFileWriter;
import uk.co.mivotor.utils.utils.SystemInfo;

public class DebugDialog {

    private static final Logger logger = LogManager.getLogger(DebugDialog.class);

    /**
     * Passed to JavaFXLogZipFileWriter when the user saves logs.
     */
    private final String logPrefix;

    private final Window window;

    private final SystemInfo systemInfo;

    private final GridPane contentGrid = new GridPane();

    /**
     * These two instances are kept so show() can compare the returned button against them with
     * equals.
     */
    private final ButtonType saveLogsButtonType = new ButtonType(Keys.buttonSaveLogs());
    private final ButtonType copyButtonType = new ButtonType(Keys.buttonCopyToClipboard());


    public DebugDialog(final Window window, final SystemInfo systemInfo, final String logPrefix, final List<DebugGroup> debugGroups,
                       final String privacyName) {
        this.window = window;
        this.systemInfo  = systemInfo;
        this.logPrefix = logPrefix;

        // The 500 by 350 HTML view gets a light grey border and 10 pixels of outer padding at the
        // bottom only, which separates it from row 1.
        final Node bordered = Borders.wrap(
                HtmlViewFactory.createWebView(this.systemInfo.asHtml(2), 500, 350))
                .lineBorder().color(Color.LIGHTGREY)
                    .innerPadding(0.0)
                    .outerPadding(0.0, 0.0, 10.0, 0.0)
                    .build()
                .build();

        contentGrid.add(bordered, 0, 0);


        final BorderPane bottomGridPane = new BorderPane();

        final ButtonBase debugControl;
        // An empty group list selects the plain checkbox. Any groups select the options button
        // instead.
        if(debugGroups.isEmpty()) {
            final CheckBox enableGlobalDebugBox = new CheckBox("Enable debug");
            // The box starts checked only when the root logger level is exactly DEBUG, so any
            // other level starts unchecked.
            enableGlobalDebugBox.setSelected(LogManager.getRootLogger().getLevel() == Level.DEBUG);
            enableGlobalDebugBox.setPadding(new Insets(0, 0, 10, 0));

            // Checking sets the level to DEBUG and unchecking sets it to INFO; no intermediate
            // level is offered here.
            enableGlobalDebugBox.setOnAction((evt) ->
                    LoggingUtils.setLogLevel("", enableGlobalDebugBox.isSelected() ? Level.DEBUG : Level.INFO));

            debugControl = enableGlobalDebugBox;
        } else {
            final Button buttonDebugOptions = new Button("Debug Options");


            // The options panel is rebuilt on every click, so each checkbox and combo box starts
            // from the levels current at that moment.
            buttonDebugOptions.setOnAction((actionEvent) -> {
                final VBox debugOptions = new VBox(10);
                StyleUtils.setBackground(debugOptions, Color.WHITE);

                final ScrollPane scrollPane = new ScrollPane(debugOptions);
                scrollPane.setFitToHeight(true);
                scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
                scrollPane.setPrefHeight(400);

                final BorderPane pane = new BorderPane(scrollPane);

                final CheckBox enableAllBox = new CheckBox("Enable Global Debug");
                enableAllBox.setSelected(LogManager.getRootLogger().getLevel() == Level.DEBUG);
                enableAllBox.setPadding(new Insets(0, 0, 10, 0));
                // This listener is added before the per-group listeners below, so it runs first.
                // It sets the global level and then pushes the same level into every group, so
                // those listeners read the updated levels.
                enableAllBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
                    final Level level = newValue ? Level.DEBUG : Level.INFO;
                    LoggingUtils.setLogLevel("", level);
                    debugGroups.forEach((debugGroup) -> debugGroup.setLoggerLevel(level));
                });

                pane.setTop(enableAllBox);

                for (final DebugGroup debugGroup : debugGroups) {
                    final Label label = new Label(debugGroup.getUserFacingName());

                    final ComboBox<Level> comboBox = new ComboBox<>();
                    comboBox.getItems().addAll(debugGroup.getAvailableLevels());
                    // The combo box opens on the group's current level. Later selections,
                    // including the re-selection made by the global toggle, call setLoggerLevel.
                    comboBox.getSelectionModel().select(debugGroup.getCurrentLevel());
                    comboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldLevel, newLevel) -> {
                        debugGroup.setLoggerLevel(newLevel);
                    });

                    // After a global toggle, each combo box is re-synced to the level its group
                    // now reports.
                    enableAllBox.selectedProperty()
                            .addListener((observable, oldValue, newValue) ->
                                    comboBox.getSelectionModel().select(debugGroup.getCurrentLevel()));

                    final BorderPane optionPane = new BorderPane();
                    optionPane.setPrefWidth(400);
                    optionPane.setLeft(label);
                    optionPane.setRight(comboBox);
                    optionPane.setPadding(new Insets(5, 10, 0, 10));

                    BorderPane.setAlignment(label, Pos.CENTER_LEFT);
                    BorderPane.setAlignment(comboBox, Pos.CENTER_RIGHT);

                    debugOptions.getChildren().add(optionPane);
                }

                // The options panel opens in its own fixed-size dialog owned by the same window.
                InfoDialog.show(window, "Debug", pane, DialogHelpers.Resizable.FALSE);
            });

            debugControl = buttonDebugOptions;
        }


        bottomGridPane.setLeft(debugControl);

        final TextFlow privacyMessage = new TextFlow();
        // The privacy text is rendered from HTML with privacyName inserted by Keys.privacyMessage.
        TextFlowUtils.setHtml(privacyMessage, Keys.privacyMessage(privacyName));

        bottomGridPane.setRight(privacyMessage);


        contentGrid.add(bottomGridPane, 0, 1);
    }

    /**
     * Passing an empty group list means this constructor always produces the single-checkbox
     * variant.
     */
    public DebugDialog(final Window window, final SystemInfo systemInfo, final String logPrefix, final String privacyName) {
        this(window, systemInfo, logPrefix, Collections.emptyList(), privacyName);
    }


    /**
     * This call blocks until the user presses a button or closes the dialog.
     */
    public void show() {
        final Optional<ButtonType> result = InfoDialog.showAndWait(window, Keys.debugInformation(), contentGrid, DialogHelpers.Resizable.FALSE,
                                                                   saveLogsButtonType, copyButtonType, ButtonType.CLOSE);

        // Close, or dismissing the dialog with no button, matches neither branch and does nothing
        // further.
        if(result.isPresent() && result.get().equals(saveLogsButtonType)) {
            logger.info("Save Logs clicked on debug dialog");

            // An empty Runnable is given as the writer's callback, so nothing extra runs when it
            // finishes.
            final JavaFXLogZipFileWriter javaFXLogZipFileWriter = new JavaFXLogZipFileWriter(window, systemInfo, logPrefix, () -> {
            });
            javaFXLogZipFileWriter.write();
        } else if(result.isPresent() && result.get().equals(copyButtonType)) {
            logger.info("Copy clicked on debug dialog");
            // The clipboard gets the plain-text form of the system info, not the HTML shown in the
            // dialog.
            ClipboardHelpers.writeToClipboard(systemInfo.asText());
        }
    }
}
