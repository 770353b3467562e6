/*
 * A checkbox tree cell that copies its tree item's disabled flag into its own disable state, for
 * items that are DisableableTreeItem, and keeps following later changes to that flag.
 */
package seo.spider.ui.filter;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.TreeItem;
import javafx.scene.control.cell.CheckBoxTreeCell;

public class DisableAwareCheckBoxCell<T> extends CheckBoxTreeCell<T> {

    /**
     * The disabled property of the item this cell is currently following, or null before the first
     * such item arrives.
     */
    private SimpleBooleanProperty boundProperty;
    private final ChangeListener<Boolean> disabledListener = (value, oldValue, newValue)
            -> setDisable(newValue);

    @Override
    public void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        if (item != null) {
            final TreeItem value = treeItemProperty().getValue();
            if (value != null && value instanceof DisableableTreeItem) {
                final DisableableTreeItem treeItem = (DisableableTreeItem<T>) value;

                // Cells are reused for other items, so the listener is taken off the previous
                // item's property first; otherwise that item could still enable or disable this
                // cell.
                if (boundProperty != null) {
                    boundProperty.removeListener(disabledListener);
                    boundProperty = null;
                }

                boundProperty = treeItem.disabledProperty();
                boundProperty.addListener(disabledListener);
                // The listener only fires on later changes, so the current value is applied here
                // straight away.
                setDisable(boundProperty.get());
            }
        }
    }
}
