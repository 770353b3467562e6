package uk.co.mivotor.utils.ui.table;

import java.util.List;

import javafx.scene.control.ListCell;

/**
 * Custom list cell with behaviours for different custom features, such as search (search
 * highlighting) and selecting/dragging cells.
 *
 * See {@link ComposableCell} for more info
 *
 * <params>
 * S : The type of data contained in a row
 * T : The type of data contained in the cell
 */
public class ComposableListCell<S, T> extends ListCell<T> {

    private final ComposableCell<S, T> composition;

    private ComposableListCell(List<TableCellBehaviour<S, T>> behaviours, TableSelectionModel<S> tableSelectionModel) {
        // A list has no columns, so the column supplier always yields null and clicks never count
        // as the position column.
        composition = new ComposableCell<>(this, behaviours, tableSelectionModel, () -> null);
    }

    public static <S, T> ComposableListCell<S, T> create(List<TableCellBehaviour<S, T>> behaviours,
            TableSelectionModel<S> tableSelectionModel) {
        return new ComposableListCell<>(behaviours, tableSelectionModel);
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        // ListCell always has an owner, so noRow is false; the graphic setter does nothing, which
        // leaves the graphic in place.
        composition.updateCell(item, empty, (a, b) -> super.updateItem(a, b), () -> false, this::setText, this::getText, x -> {
        });
    }
}
