package uk.co.mivotor.utils.ui.table;

import java.util.function.Supplier;

import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableColumnBase;

/**
 * One feature of a {@link ComposableCell}, such as selection or formatting. Both steps do nothing
 * by default, so a behaviour implements only the steps it needs.
 *
 * <params>
 * S : The type of data contained in a row
 * T : The type of data contained in the cell
 */
public interface TableCellBehaviour<S, T> {

    /**
     * Called once, when the cell is built.
     */
    default void init(IndexedCell<T> cell, TableSelectionModel<S> tableSelectionModel,
            Supplier<TableColumnBase<?, ?>> tableColumnSupplier) {
    }

    /**
     * Called on every update of a non-empty cell, after its text has been set from the item.
     */
    default void updateTableCell(IndexedCell<T> cell) {
    }
}
