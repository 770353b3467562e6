/*
 * A non-editable combo box whose selection jumps to the item matching typed characters, via the
 * ControlsFX prefix selection customizer. On each key release other than navigation, function,
 * media or modifier keys, it scrolls the popup list so the newly selected item is in view.
 */
package uk.co.mivotor.utils.ui.components;

import javafx.scene.control.skin.ComboBoxListViewSkin;

import impl.org.controlsfx.tools.PrefixSelectionCustomizer;

import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;

public class PrefixSelectionComboBox<T> extends ComboBox<T> {

    public PrefixSelectionComboBox() {
        super();
        setEditable(false);
        setOnKeyReleased(event -> {
            if (!event.getCode().isNavigationKey() && !event.getCode().isFunctionKey() && !event.getCode().isMediaKey() && !event.getCode().isModifierKey()) {
                // The popup list is reached through the ComboBoxListViewSkin, so this relies on
                // the skin being that type and already created.
                ListView<T> listView = (ListView<T>) ((ComboBoxListViewSkin) getSkin()).getPopupContent();
                listView.scrollTo(listView.getSelectionModel().getSelectedIndex());
            }
        });
        PrefixSelectionCustomizer.customize(this);
    }
}
