package uk.co.mivotor.utils.ui.table;

import java.util.List;

import javafx.scene.control.TreeTableCell;

/**
 * Custom tree table cell with behaviours for different custom features, such as search (search
 * highlighting) and selecting/dragging cells.
 *
 * See {@link ComposableCell} for more info
 *
 * <params>
 * S : The type of data contained in a row
 * T : The type of data contained in the cell
 */
public class ComposableTreeTableCell<S, T> extends TreeTableCell<S, T> {

    private final ComposableCell<S, T> composition;

    private ComposableTreeTableCell(List<TableCellBehaviour<S, T>> behaviours, TableSelectionModel<S> tableSelectionModel) {
        // The column is read lazily, as the cell joins its column after construction.
        composition = new ComposableCell<>(this, behaviours, tableSelectionModel, () -> getTableColumn());
    }

    public static <S, T> ComposableTreeTableCell<S, T> create(List<TableCellBehaviour<S, T>> behaviours,
            TableSelectionModel<S> tableSelectionModel) {
        return new ComposableTreeTableCell<>(behaviours, tableSelectionModel);
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        // Unlike the other cells, a tree table cell passes the real setGraphic, so the graphic is
        // cleared for empty cells.
        composition.updateCell(item, empty, (a, b) -> super.updateItem(a, b), () -> getTreeTableRow() == null ? true : false,
                this::setText, this::getText, this::setGraphic);
    }
}
