/*
 * Renders one ApiStatus as a list row with an icon, the service name, a stretching progress bar
 * beside a configuration button, and a line of progress, error count and connection text. The
 * constructor builds the node tree once. Each updateItem call then rewrites only the labels, bar,
 * icon and button state from the current item, so one reused cell can show many statuses in turn.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.ui.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.util.Padding;

/**
 * A cell to display the state of an API source. The cell displays an icon, a progress bar, a button opening the
 * api configuration dialog and labels showing the url for the api source, the progress, number of errors, and
 * connected/disconnected status.
 * <p/>
 * The contents of the cell are updated with the state of the {@link ApiStatus} being displayed whenever the
 * cell's item is updated.
 */
class ApiStatusCell extends ListCell<ApiStatus> {
    /**
     * The controls are created once per cell and reused for every item it shows; container is the
     * graphic put on non-empty cells.
     */
    final ProgressBar progressBar = new ProgressBar();
    final VBox container = new VBox(2);
    final Label titleLabel = new Label();
    final Label progressLabel = new Label();
    final Label errorLabel = new Label();
    final Label statusLabel = new Label();
    final ImageView icon = new ImageView();
    final Button configButton;

    public ApiStatusCell() {
        setPrefHeight(82);

        container.setPadding(new Insets(5, 0, 5, 0));
        progressBar.setMaxWidth(Double.MAX_VALUE);
        progressBar.setPrefHeight(23);
        titleLabel.setFont(Font.font("Arial", FontWeight.EXTRA_BOLD, 14));
        configButton = createConfigButton();

        // Seeds the labels so a freshly built cell reads "Progress: 0%" and "Errors: 0" before any
        // item arrives.
        setProgressText(0f);
        setErrorText(0);

        buildLayout();
        setGraphic(container);
    }

    protected void refreshCell(final ApiStatus status, boolean empty) {
        super.updateItem(status, empty);

        // Empty cells drop the graphic so blank rows show nothing; the else branch sets container
        // again because a reused cell may have been emptied before.
        if (empty) {
            setGraphic(null);
        } else {
            final ApiStatus item = getItem();
            progressBar.setProgress(item.getProgress());
            titleLabel.setText(item.getServiceName());

            setProgressText(item.getProgress());
            setErrorText(item.getCount());
            setConnectionText(item.isActive(), item.isRunning());

            // The icon is loaded from the classpath under /api_icons/ on every refresh, so
            // getIconPath must name a resource there, otherwise getResource returns null and this
            // line throws.
            icon.setImage(new Image(getClass().getResource("/api_icons/" + item.getIconPath()).toExternalForm()
                                                              .toString()));

            // The configuration button is disabled only while the status is ACTIVE.
            configButton.setDisable(item.getState() == ApiStatus.SpiderState.ACTIVE);
            setGraphic(container);
        }
    }

    private void buildLayout() {
        HBox details = new HBox();
        details.getChildren()
               .addAll(progressLabel, Padding.createHorizontalGlue(), errorLabel, Padding.createHorizontalGlue(),
                       statusLabel);

        HBox topRow = new HBox(5);
        topRow.getChildren().addAll(progressBar, configButton);
        HBox.setHgrow(progressBar, Priority.ALWAYS);

        VBox vbox = new VBox(4);
        vbox.getChildren().addAll(titleLabel, topRow, details);

        HBox hbox = new HBox(10);
        hbox.getChildren().addAll(icon, vbox);
        HBox.setHgrow(vbox, Priority.ALWAYS);
        hbox.setAlignment(Pos.CENTER);

        container.getChildren().add(hbox);
    }

    /**
     * The action reads getItem at click time, so it opens the dialog of whatever status the cell
     * holds then, not the one it was built for.
     */
    private Button createConfigButton() {
        Button btn = new Button("",
                                FontAwesomeUtils.create(FontAwesome.Glyph.COG,
                                                        FontAwesomeUtils.Size.SMALL));
        btn.setStyle("-fx-padding: 2 5 3 5");
        btn.setTooltip(new Tooltip("Open api configuration dialog"));
        btn.setOnAction(actionEvent -> getItem().display());
        return btn;
    }

    private void setProgressText(float progress) {
        // Truncates rather than rounds: 0.456 gives 45.6, then "Progress: 45%".
        progressLabel.setText("Progress: " + (int) (progress * 100) + "%");
    }

    private void setErrorText(int errorCount) {
        errorLabel.setText("Errors: " + errorCount);
    }

    private void setConnectionText(boolean active, boolean isRunning) {
        // Active and running gives "Connected", active but not running gives "No Credits", and
        // inactive gives "Disconnected" whatever isRunning is.
        String text = active ? (isRunning ? "Connected" : "No Credits") : "Disconnected";
        statusLabel.setText(text);
    }

    @Override
    protected void updateItem(ApiStatus status, boolean empty) {
        refreshCell(status, empty);
    }
}
