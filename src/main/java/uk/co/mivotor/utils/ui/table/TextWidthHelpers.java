package uk.co.mivotor.utils.ui.table;

import javafx.scene.text.Text;

/**
 * Works out how wide a control must be to show a text in the default font.
 */
public final class TextWidthHelpers {

    /**
     * Room for the control's insets and, for a menu button, its arrow.
     */
    private static final int PADDING = 40;

    private TextWidthHelpers() {
    }

    public static int calculateWidthFromText(String text) {
        // Null text counts as empty and gives the padding alone, 40.
        final Text textNode = new Text(text == null ? "" : text);
        // Rounded up so the text is not clipped. Example: 52.3 becomes 53, plus 40 gives 93.
        return (int) Math.ceil(textNode.getLayoutBounds().getWidth()) + PADDING;
    }
}
