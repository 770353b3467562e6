/*
 * Wraps a font family name together with a JavaFX Font built from it, for use as a choice whose
 * label is drawn in that font.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class FontOption {
    private final String family;
    private final Font font;

    public FontOption(String family) {
        this.family = family;
        this.font = Font.font(family);
    }

    public String getFamily() {
        return family;
    }

    public Label createLabel() {
        Label label = new Label(family);
        label.setFont(font);
        // The text colour is fixed to black regardless of the surrounding style.
        label.setTextFill(Color.BLACK);
        return label;
    }

    /**
     * Returning the family lets list-style controls show the name when no cell factory is set.
     */
    @Override
    public String toString() {
        return family;
    }
}
