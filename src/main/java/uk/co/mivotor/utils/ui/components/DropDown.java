/*
 * Wraps a MenuButton as a single-choice drop-down. Each value becomes a RadioMenuItem in one
 * ToggleGroup and is stored in the item's user data. The list of values is always read back from
 * those menu items rather than kept in a separate list. Choosing an item updates the button text
 * and the cached selection, then calls the current action consumer. Most list changes rebuild
 * every menu item through populate and then recompute the preferred width from the longest label.
 */
package uk.co.mivotor.utils.ui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.MenuButton;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.ui.table.TextWidthHelpers;

public class DropDown<T> {

    private static final Logger logger = LogManager.getLogger(DropDown.class);

    private final MenuButton menuButton = new MenuButton();
    private final Function<T, String> labelFunction;

    /**
     * Starts as a no-op so the item handlers can always call get().accept without a null check.
     */
    private SimpleObjectProperty<Consumer<T>> onAction = new SimpleObjectProperty<>(t -> {});
    /**
     * Cached copy of the last chosen value. Programmatic selection through setSelectedItem also
     * updates it, because that path fires the item's action handler.
     */
    private T selectedItem = null;

    public DropDown(List<T> values, Function<T, String> labelFunction) {
        this.labelFunction = labelFunction;
        populate(values, Collections.emptySet());
    }

    public DropDown(List<T> values) {
        this(values, Object::toString);
    }

    public Node getNode() {
        return menuButton;
    }

    /**
     * Relabels the existing items in place by position, so the current selection and separators
     * survive. For example, with three items and the second selected, a new three-element list
     * updates the button text to the label of the second new value. A list of a different size
     * throws IllegalArgumentException.
     */
    public void updateItems(List<T> values) {
        if (values.size() != getItemValues().size()) {
            throw new IllegalArgumentException("List sizes don't match");
        }
        List<RadioMenuItem> radioMenuItems = menuButton.getItems().stream().filter(item -> item instanceof RadioMenuItem)
                .map(item -> ((RadioMenuItem) item)).collect(Collectors.toList());
        for (int i = 0; i < radioMenuItems.size(); i++) {
            RadioMenuItem radioMenuItem = radioMenuItems.get(i);
            radioMenuItem.setText(labelFunction.apply(values.get(i)));
            radioMenuItem.setUserData(values.get(i));
            if (radioMenuItem.isSelected()) {
                menuButton.setText(radioMenuItem.getText());
                selectedItem = values.get(i);
            }
        }
        updateWidth();
    }

    /**
     * Clears the selection and rebuilds the menu without separators.
     */
    public void setItems(List<T> values) {
        selectedItem = null;
        menuButton.setText("");
        populate(values, Collections.emptySet());
    }

    /**
     * Rebuilding through setItems clears the current selection and any separators.
     */
    public void addItem(T value) {
        List<T> items = new ArrayList<>(getItemValues());
        items.add(value);
        setItems(items);
    }

    /**
     * Removes every item equal to value using equals, and clears the selection.
     */
    public void removeItem(T value) {
        setItems(getItemValues().stream().filter(o -> !o.equals(value)).collect(Collectors.toList()));
    }

    /**
     * Rebuilds the items, placing a separator after each listed zero-based position. For example,
     * {0} puts a line below the first item. The new radio items start unselected.
     */
    public void setSeparatorIndexes(Set<Integer> indexes) {
        populate(getItemValues(), indexes);
    }

    /**
     * Only fires an item that is not already selected, so reselecting the current value does not
     * call onAction again. The value must be non-null, because equals is called on it.
     */
    public void setSelectedItem(T value) {
        menuButton.getItems().stream().filter(item -> item instanceof RadioMenuItem).map(item -> (RadioMenuItem) item)
                .filter(item -> value.equals(item.getUserData())).filter(item -> !item.isSelected())
                .findFirst().ifPresent(RadioMenuItem::fire);
    }

    public void selectFirst() {
        if (!getItemValues().isEmpty()) {
            setSelectedItem(getItemValues().get(0));
        }
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    public void setOnAction(Consumer<T> consumer) {
        // A null consumer is replaced with a no-op, which keeps the invariant that onAction always
        // holds a consumer.
        onAction.set(consumer != null ? consumer : value -> {});
    }

    public void setId(String id) {
        menuButton.setId(id);
    }

    public void setTooltip(String tooltip) {
        menuButton.setTooltip(new Tooltip(tooltip));
    }

    private void populate(List<T> values, Set<Integer> separatorIndexes) {
        menuButton.getItems().clear();
        ToggleGroup group = new ToggleGroup();
        for (int i = 0; i < values.size(); i++) {
            T value = values.get(i);
            final RadioMenuItem item = new RadioMenuItem(labelFunction.apply(value));
            item.setMnemonicParsing(false);
            item.setUserData(value);
            item.setToggleGroup(group);
            // The item id comes from the value's toString, so each value must have a non-null
            // string form.
            item.setId(value.toString());
            // The button text and cached value are set before the consumer runs, so
            // getSelectedItem already returns the new value inside the callback.
            item.setOnAction(event -> {
                menuButton.setText(item.getText());
                selectedItem = ((T) item.getUserData());
                onAction.get().accept(((T) item.getUserData()));
                item.setSelected(true);
            });
            menuButton.getItems().add(item);
            if (separatorIndexes.contains(i)) {
                menuButton.getItems().add(new SeparatorMenuItem());
            }
        }
        updateWidth();
    }

    @SuppressWarnings("unchecked")
    private List<T> getItemValues() {
        // Separator items carry no user data, so the null filter drops them and only real values
        // remain, in menu order.
        return menuButton.getItems().stream().map(item -> ((T) item.getUserData())).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Width is the widest label's measured text width, 100 when there are no items, and at most
     * 1000. For example, labels measuring 80 and 140 give a preferred width of 140.
     */
    private void updateWidth() {
        double maxWidth = getItemValues().stream()
                .map(value -> TextWidthHelpers.calculateWidthFromText(labelFunction.apply(value)))
                .max(Integer::compare).orElse(100);
        logger.debug(() -> "maxWidth: " + maxWidth);
        double chosenWidth = Math.min(1000, maxWidth);
        logger.debug(() -> "chosenWidth: " + chosenWidth);
        menuButton.setPrefWidth(chosenWidth);
    }
}
