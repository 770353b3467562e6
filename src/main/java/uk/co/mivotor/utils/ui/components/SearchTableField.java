/*
 * Builds a fixed 250-pixel search text field whose right side holds a clear button and optional
 * extra nodes. Each of these fades in when the field gains text and fades out when it becomes
 * empty. Every fading node gets its own FadeListener on the text property. Clicking the clear
 * button empties the text, and that change in turn hides the faded nodes.
 */
package uk.co.mivotor.utils.ui.components;

import javafx.animation.FadeTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import org.controlsfx.control.textfield.CustomTextField;

public class SearchTableField {

    private final HBox rightBox = new HBox(5);
    private final CustomTextField searchField;

    public SearchTableField(String id) {
        searchField = new CustomTextField();
        searchField.setPromptText("Search...");
        searchField.setPrefWidth(250);
        searchField.setMaxWidth(250);
        searchField.setMinWidth(250);
        searchField.getStyleClass().add("clearable-field");

        Region clearButtonGraphic = new Region();
        clearButtonGraphic.getStyleClass().addAll("graphic");

        StackPane clearButton = new StackPane(clearButtonGraphic);
        clearButton.getStyleClass().addAll("clear-button");
        clearButton.setOnMouseReleased(e -> searchField.clear());
        // Binding managed and visible to editable removes the clear button from the layout
        // entirely when the field is read-only.
        clearButton.managedProperty().bind(searchField.editableProperty());
        clearButton.visibleProperty().bind(searchField.editableProperty());
        // Starts fully transparent because the field starts empty, which matches the opacity test
        // in FadeListener.
        clearButton.setOpacity(0);

        rightBox.setCursor(Cursor.DEFAULT);
        rightBox.setAlignment(Pos.CENTER_RIGHT);
        rightBox.getChildren().add(clearButton);

        searchField.setRight(rightBox);
        searchField.textProperty().addListener(new FadeListener(clearButton));

        searchField.setId(id);
    }

    public TextField getSearchField() {
        return searchField;
    }

    /**
     * The index follows List.add rules, from 0 up to the current child count, where 0 puts the
     * node left of the clear button. With fade set, the node starts hidden and tracks the text
     * like the clear button.
     */
    public void addElementToRight(Node node, int index, boolean fade) {
        rightBox.getChildren().add(index, node);
        if (fade) {
            node.setOpacity(0);
            searchField.textProperty().addListener(new FadeListener(node));
        }
    }


    private static final class FadeListener implements ChangeListener<String> {
        private final FadeTransition fadeTransition;

        public FadeListener(Node node) {
            fadeTransition = new FadeTransition(Duration.millis(350), node);
            fadeTransition.setCycleCount(1);
        }

        private void fadeTo(boolean fadeIn) {
            fadeTransition.setFromValue(fadeIn ? 0 : 1);
            fadeTransition.setToValue(fadeIn ? 1 : 0);
            fadeTransition.play();
        }

        @Override
        public final void changed(ObservableValue<? extends String> observableValue, String o, String t1) {
            final String text = (String) t1;
            final boolean isEmpty = text == null || text.isEmpty();
            // Any opacity above zero counts as visible, so a fade-out already under way is not
            // restarted by further empty-text changes. Going from empty to "a" fades from 0 to 1.
            final boolean isVisible = fadeTransition.getNode().getOpacity() > 0;

            if (isEmpty && isVisible) {
                // Hide
                fadeTo(false);
            } else if (!isEmpty && !isVisible) {
                // Show
                fadeTo(true);
            }
        }
    }
}
