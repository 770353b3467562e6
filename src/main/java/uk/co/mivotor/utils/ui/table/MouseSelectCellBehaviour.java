/*
 * Wires each cell's mouse press, drag detection and full-drag entry to the selection model, so
 * every cell built with this behaviour feeds the shared drag selection.
 */
package uk.co.mivotor.utils.ui.table;

import java.util.function.Supplier;

import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableColumnBase;

/**
 * Checks if the mouse action needs to be performed on the selection model.
 */
public class MouseSelectCellBehaviour<S, T> implements TableCellBehaviour<S, T> {

    @Override
    public void init(IndexedCell<T> cell, TableSelectionModel<S> tableSelectionModel, Supplier<TableColumnBase<?, ?>> superGetTableColumn) {
        // The column supplier is read when each event fires rather than at init. Each setOn call
        // replaces any earlier handler of that kind on the cell.
        cell.setOnMousePressed(evt -> tableSelectionModel.onMouseClicked(evt, cell, superGetTableColumn.get()));
        cell.setOnDragDetected(evt -> tableSelectionModel.dragSelectStart(cell, superGetTableColumn.get()));
        cell.setOnMouseDragEntered(evt -> tableSelectionModel.dragSelectEntered(cell, superGetTableColumn.get()));
    }
}
