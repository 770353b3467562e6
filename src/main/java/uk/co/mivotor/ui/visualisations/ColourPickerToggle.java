/*
 * Pairs a colour picker with a check box and keeps the picker usable only while the box is ticked.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;

public class ColourPickerToggle {
    private final ColorPicker colourPicker;
    private final CheckBox checkBox;

    public ColourPickerToggle(ColorPicker colourPicker, CheckBox checkBox) {
        this.colourPicker = colourPicker;
        this.checkBox = checkBox;
        // Because the picker's disable property is bound, calling setDisable on it directly throws
        // while the binding is in place.
        this.colourPicker.disableProperty().bind(checkBox.selectedProperty().not());
    }

    public ColorPicker getColourPicker() {
        return colourPicker;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
