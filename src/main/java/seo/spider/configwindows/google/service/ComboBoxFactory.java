/*
 * Builds combo boxes that show 20 rows in the popup and have no width cap, so they stretch to fill
 * their container. One variant adds prefix selection and the other takes a caller-supplied cell
 * factory.
 */
package seo.spider.configwindows.google.service;

import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

import uk.co.mivotor.utils.ui.components.PrefixSelectionComboBox;

public class ComboBoxFactory {

    private static int ROWS = 20;

    public static ComboBox<String> createPrefixComboBox() {
        ComboBox<String> combo = new PrefixSelectionComboBox<>();
        combo.setVisibleRowCount(ROWS);
        combo.setMaxWidth(Double.MAX_VALUE);
        return combo;
    }

    public static <T> ComboBox<T> createComboBox(Callback<ListView<T>, ListCell<T>> cellFactory) {
        ComboBox<T> combo = new ComboBox<>();
        combo.setCellFactory(cellFactory);
        // The same factory also draws the closed button cell and is called here with a null list
        // view, so a factory passed in must not use its argument.
        combo.setButtonCell(cellFactory.call(null));
        combo.setVisibleRowCount(ROWS);
        combo.setMaxWidth(Double.MAX_VALUE);
        return combo;
    }

}
