/*
 * Shows the EULA in a JavaFX confirmation dialog owned by the given window and reports whether the
 * user chose the accept button. The dialog is built and shown inside a task passed to
 * JavaFXExecutor. The answer travels back to the caller through the accepted field.
 */
package uk.co.mivotor.utils.eula;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;

public class JavaFxEulaUI implements EulaCheckerUI {

    private final Window owner;
    /**
     * Written inside the executor task and read after it; it is a field because a lambda cannot
     * assign a local variable.
     */
    private boolean accepted;

    public JavaFxEulaUI(Window owner) {
        this.owner = owner;
    }

    @Override
    public boolean askThemToAccept(String eulaTitle, String eulaText, String accept, String decline) {
        // The value returned below is whatever this task stored, so the task must have finished by
        // the time executeNow returns.
        JavaFXExecutor.INSTANCE.executeNow(() -> {
            ButtonType acceptButton = new ButtonType(accept, ButtonBar.ButtonData.YES);
            ButtonType declineButton = new ButtonType(decline, ButtonBar.ButtonData.NO);

            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.initOwner(owner);

            alert.setTitle(eulaTitle);
            // A null header removes the header area, leaving only the title, the text and the
            // buttons.
            alert.setHeaderText(null);

            alert.getDialogPane().getButtonTypes().setAll(acceptButton, declineButton);

            TextArea textArea = new TextArea(eulaText);
            textArea.setEditable(false);
            textArea.setWrapText(true);
            textArea.setPrefHeight(400);
            textArea.setPrefWidth(500);
            // The id lets the text area be found by scene lookup or styled from CSS.
            textArea.setId("eula_dialog");

            // Unbounded maximum sizes together with ALWAYS grow let the text area fill the dialog
            // when it is resized.
            textArea.setMaxWidth(Double.MAX_VALUE);
            textArea.setMaxHeight(Double.MAX_VALUE);
            GridPane.setVgrow(textArea, Priority.ALWAYS);
            GridPane.setHgrow(textArea, Priority.ALWAYS);

            GridPane expContent = new GridPane();
            expContent.setMaxWidth(Double.MAX_VALUE);
            expContent.add(textArea, 0, 1);

            alert.getDialogPane().setContent(expContent);

            Optional<ButtonType> choice = alert.showAndWait();
            // Any outcome other than the accept button, including an empty result, counts as a
            // decline.
            accepted = choice.isPresent() && choice.get().equals(acceptButton);
        });
        return accepted;
    }

}
