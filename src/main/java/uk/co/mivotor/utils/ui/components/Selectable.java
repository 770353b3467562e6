package uk.co.mivotor.utils.ui.components;

import java.util.function.Consumer;

/**
 * A value with a selected flag, as shown by {@link TwoLineCheckboxListCell}. The selection
 * listener hears each change of the flag.
 */
public class Selectable<T> {

    private final T value;
    private boolean selected;
    private Consumer<Selectable<T>> onSelection = selectable -> {};

    public Selectable(T value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }

    public T get() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Setting the same value again does not notify, so a listener can set the flag without
        // looping.
        if (this.selected != selected) {
            this.selected = selected;
            onSelection.accept(this);
        }
    }

    public void setOnSelection(Consumer<Selectable<T>> onSelection) {
        // Null restores the no-op listener, so setSelected never has to check for null.
        this.onSelection = onSelection != null ? onSelection : selectable -> {};
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
