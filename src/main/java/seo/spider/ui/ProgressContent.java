package seo.spider.ui;

import javafx.scene.Node;
import javafx.scene.control.TextArea;

/**
 * Read-only text area that keeps every progress message, one per line, scrolled to the latest.
 */
public class ProgressContent {

    private final TextArea textArea = new TextArea();

    public ProgressContent() {
        textArea.setEditable(false);
        textArea.setWrapText(true);
    }

    public Node getNode() {
        return textArea;
    }

    public void setMessage(String message) {
        // A newline goes only between messages, so the text has no leading or trailing blank line.
        if (!textArea.getText().isEmpty()) {
            textArea.appendText("\n");
        }
        textArea.appendText(message);
    }
}
