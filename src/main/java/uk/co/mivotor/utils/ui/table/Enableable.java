package uk.co.mivotor.utils.ui.table;

/**
 * Something that can be switched on and off, such as a table's context menu.
 */
public interface Enableable {

    /**
     * Undone by disable.
     */
    void enable();

    void disable();
}
