package uk.co.mivotor.utils.ui.table;

import java.util.List;

import javafx.scene.control.TableCell;

/**
 * Custom table cell with behaviours for different custom features, such as search (search
 * highlighting) and selecting/dragging cells.
 *
 * See {@link ComposableCell} for more info
 *
 * <params>
 * S : The type of data contained in a row
 * T : The type of data contained in the cell
 */
public class ComposableTableCell<S, T> extends TableCell<S, T> {

    private final ComposableCell<S, T> composition;

    private ComposableTableCell(List<TableCellBehaviour<S, T>> behaviours, TableSelectionModel<S> tableSelectionModel) {
        // getTableColumn is read lazily because the column is not yet attached when the cell is
        // built.
        composition = new ComposableCell<>(this, behaviours, tableSelectionModel, () -> getTableColumn());
    }

    public static <S, T> ComposableTableCell<S, T> create(List<TableCellBehaviour<S, T>> behaviours,
            TableSelectionModel<S> tableSelectionModel) {
        return new ComposableTableCell<>(behaviours, tableSelectionModel);
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        // A null row means the cell is not yet bound to a row, so it is treated as empty.
        composition.updateCell(item, empty, (a, b) -> super.updateItem(a, b), () -> getTableRow() == null ? true : false,
                this::setText, this::getText, x -> {
                });
    }
}
