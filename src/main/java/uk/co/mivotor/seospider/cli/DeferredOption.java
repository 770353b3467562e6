package uk.co.mivotor.seospider.cli;

import uk.co.mivotor.utils.functional.ThrowingConsumer;

// Holds an option value until all options are read, then runs the action if a value was set
public class DeferredOption<T, U extends Exception> {
    private T value = null;
    private boolean hasValue = false;
    private final ThrowingConsumer<T, U> action;

    public DeferredOption(ThrowingConsumer<T, U> action) {
        this.action = action;
    }

    /**
     * A null value still counts as set, so the action will run with null.
     */
    public void setValue(T value) {
        this.value = value;
        hasValue = true;
    }

    /**
     * Runs only if setValue was called; a checked exception from the action passes through
     * unchanged.
     */
    public void applyIfSet() throws U {
        if (hasValue) {
            this.action.accept(value);
        }
    }
}
