package uk.co.mivotor.utils.ui.table;

import java.util.List;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

/**
 * Builds cell factories for table and tree table columns whose cells all share the same behaviours
 * and selection model.
 *
 * <params>
 * S : The type of data contained in a row
 * T : The type of data contained in the cell
 */
public class ComposableTableCellFactory<S, T> {

    /**
     * Every cell shares these same behaviour instances, so a behaviour must keep no per-cell
     * state.
     */
    private final List<TableCellBehaviour<S, T>> behaviours;
    private final TableSelectionModel<S> tableSelectionModel;

    public ComposableTableCellFactory(List<TableCellBehaviour<S, T>> behaviours, TableSelectionModel<S> tableSelectionModel) {
        this.behaviours = behaviours;
        this.tableSelectionModel = tableSelectionModel;
    }

    public Callback<TableColumn<S, T>, TableCell<S, T>> getTableCellFactory() {
        // The column argument is unused. Each call builds a new cell with the shared behaviours
        // and selection model.
        return column -> ComposableTableCell.create(behaviours, tableSelectionModel);
    }

    public Callback<TreeTableColumn<S, T>, TreeTableCell<S, T>> getTreeTableCellFactory() {
        return column -> ComposableTreeTableCell.create(behaviours, tableSelectionModel);
    }
}
