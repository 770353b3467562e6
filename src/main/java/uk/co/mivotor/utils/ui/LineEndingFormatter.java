package uk.co.mivotor.utils.ui;

import javafx.scene.control.TextFormatter;

/**
 * Text formatter that turns Windows and old Mac line endings in typed or pasted text into "\n",
 * so the text can be split into lines on "\n" alone.
 */
public class LineEndingFormatter extends TextFormatter<String> {

    public LineEndingFormatter() {
        super(change -> {
            if (change.isContentChange()) {
                // "\r\n" is replaced first; otherwise each one would become two line breaks.
                change.setText(change.getText().replace("\r\n", "\n").replace('\r', '\n'));
            }
            return change;
        });
    }
}
