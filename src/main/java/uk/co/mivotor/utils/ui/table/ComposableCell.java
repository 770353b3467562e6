package uk.co.mivotor.utils.ui.table;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.scene.Node;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableColumnBase;

/**
 * Composition class for a table cell, takes a list of functions that can be applied to the table
 * cell. Implementations need to figure out what type of cell they are (TableCell, TreeTableCell),
 * and pass in the relevant lambdas.
 * <p>
 * These lambdas are:
 * <ul>
 *     <li>SuperUpdateItem - a lambda to call the updateItem from the subclass</li>
 *     <li>noRow - custom logic to see if there is no associated row with the cell
 *     <ul><li>ListCell doesn't require this, so can return false</li>
 *     <li>TableCell and TreeTableCell should return whether their row is null to ignore empty cells</li></ul></li>
 *     <li>setText</li>
 *     <li>getText</li>
 *     <li>setGraphic</li>
 * </ul>
 */
final class ComposableCell<S, T> {

    private final IndexedCell<T> cell;
    private final List<TableCellBehaviour<S, T>> behaviours;

    ComposableCell(IndexedCell<T> cell, List<TableCellBehaviour<S, T>> behaviours, TableSelectionModel<S> tableSelectionModel,
            Supplier<TableColumnBase<?, ?>> superGetTableColumn) {
        this.cell = cell;
        this.behaviours = behaviours;
        // Each behaviour is initialised once per cell, in list order, with this cell's own column
        // supplier.
        behaviours.forEach(b -> b.init(cell, tableSelectionModel, superGetTableColumn));
    }

    /**
     * Updates the cell through the lambdas supplied by the concrete cell class.
     */
    final void updateCell(T item, boolean empty, SuperUpdateItem<T> superUpdateItem, BooleanSupplier noRow,
                          Consumer<String> setText, Supplier<String> getText, Consumer<Node> setGraphic) {
        superUpdateItem.call(item, empty);
        // The text is set before behaviours run, so they can read and restyle it; behaviours never
        // run for empty cells.
        if (item != null && !empty && !noRow.getAsBoolean()) {
            setText.accept(item.toString());
            //Behaviours run after the text has been set
            behaviours.forEach(b -> b.updateTableCell(cell));
            //Replace new lines with single space given table cell
            String text = getText.get().replaceAll("\\R", " ");
            setText.accept(text);
        } else {
            // Empty or rowless cells clear text and graphic, since recycled cells may still hold
            // old content.
            setText.accept(null);
            setGraphic.accept(null);
        }
    }

    public interface SuperUpdateItem<T> {
        void call(T item, boolean empty);
    }

}
