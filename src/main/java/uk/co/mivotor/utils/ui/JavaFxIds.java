/*
 * Holds fixed node ids for dialogs and controls, and builds ids from visible label text by keeping
 * only the characters allowed in Java identifiers.
 */
package uk.co.mivotor.utils.ui;

import javafx.scene.control.Labeled;

public class JavaFxIds {
    public static final String PROGRESS_DIALOG_ID = "progress_dialog";
    public static final String EULA_DIALOG_ID = "eula_dialog";
    public static final String INPUT_DIALOG_OK = "input_dialog_ok";
    public static final String INFO_DIALOG = "info_dialog";
    public static final String INFO_DIALOG_OK = "info_dialog_ok";
    public static final String INCLUDE_TEXTAREA = "include_textarea";

    public static final String INCLUDE_TAB = "include_tab";

    private JavaFxIds() {
    }

    public static String fromUserFacingString(String userFacingString) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < userFacingString.length(); ++i) {
            char charAti = userFacingString.charAt(i);
            // Spaces and punctuation are dropped while letters, digits, underscores and dollar
            // signs are kept, so "Save As..." becomes "SaveAs".
            if (Character.isJavaIdentifierPart(charAti)) {
                stringBuilder.append(charAti);
            }
        }

        return stringBuilder.toString();
    }

    public static void setIdFromUserFacingString(Labeled labeled) {
        // The id is taken from the text at call time and does not follow later changes to the
        // text.
        labeled.setId(fromUserFacingString(labeled.getText()));
    }
}
