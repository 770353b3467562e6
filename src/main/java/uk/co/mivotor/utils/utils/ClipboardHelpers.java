/*
 * Static helpers that write and read plain text on the JavaFX system clipboard. JavaFX requires
 * these calls to be made on the FX application thread.
 */
package uk.co.mivotor.utils.utils;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Helper methods for dealing with the clipboard
 */
public class ClipboardHelpers {
    private static final Logger logger = LogManager.getLogger(ClipboardHelpers.class);

    private ClipboardHelpers() {
    }

    public static void writeToClipboard(String text) {
        logger.debug("Copying to clipboard: '" + text + "'");
        final ClipboardContent content = new ClipboardContent();
        content.putString(text);

        final Clipboard clipboard = Clipboard.getSystemClipboard();
        // setContent replaces everything on the clipboard, so any earlier content in other formats
        // is dropped.
        clipboard.setContent(content);
    }

    /**
     * Returns string in clipboard or an empty string
     *
     * @return Current contents of clipboard
     */
    public static String readFromClipboard() {
        final Clipboard clipboard = Clipboard.getSystemClipboard();
        final String str = clipboard.getString();

        // getString returns null when the clipboard holds no text; callers get "" instead.
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }
}
