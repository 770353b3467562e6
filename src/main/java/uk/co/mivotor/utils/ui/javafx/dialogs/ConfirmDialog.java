/*
 * Shows a blocking OK/Cancel confirmation alert with HTML-formatted content and reports whether OK
 * was pressed. MenuEnabler.setEnabled is called with false before the wait and with true after it.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class ConfirmDialog {
    private static final Logger logger = LogManager.getLogger(ConfirmDialog.class);

    private ConfirmDialog() {

    }


    public static boolean showAndWait(final Window parent, final String title, final String headerText, final String contentText) {
        // The content string is parsed as HTML into a TextFlow. The alert is fixed-size, with
        // Cancel listed before OK.
        final Alert dialog = DialogHelpers
            .createAlert(Alert.AlertType.CONFIRMATION, parent, title, headerText, TextFlowUtils.createFromHtml(contentText),
                         DialogHelpers.Resizable.FALSE, ButtonType.CANCEL, ButtonType.OK);

        logger.info("contentText: {}", contentText);

        MenuEnabler.setEnabled(parent, false);

        final Optional<ButtonType> result = DialogHelpers.showAndWait(dialog);

        MenuEnabler.setEnabled(parent, true);

        // Cancel, or closing the alert so that no button is returned, both give false.
        if(result.isPresent() && result.get() == ButtonType.OK) {
            return true;
        }

        return false;
    }
}
