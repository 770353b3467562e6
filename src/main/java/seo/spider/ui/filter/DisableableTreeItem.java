/*
 * A checkbox tree item with an observable disabled flag, false at first, which
 * DisableAwareCheckBoxCell watches to disable the cell that shows it.
 */
package seo.spider.ui.filter;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.CheckBoxTreeItem;

public class DisableableTreeItem<T> extends CheckBoxTreeItem<T> {

    private final SimpleBooleanProperty disabledProperty = new SimpleBooleanProperty(false);

    public DisableableTreeItem(T value) {
        super(value);
    }

    public void setDisabledState(boolean disabledState) {
        disabledProperty.set(disabledState);
    }

    /**
     * Returns the live property itself, so setting it has the same effect as setDisabledState.
     */
    public SimpleBooleanProperty disabledProperty() {
        return disabledProperty;
    }
}
