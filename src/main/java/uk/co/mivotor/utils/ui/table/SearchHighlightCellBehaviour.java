package uk.co.mivotor.utils.ui.table;

import java.util.function.Supplier;

import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableColumnBase;
import javafx.util.Callback;

/**
 * Highlights text if it matches the search term.
 *
 *
 * <params>
 * S : The type of data contained in a row
 * T : The type of data contained in the cell
 */
public class SearchHighlightCellBehaviour<S, T> implements TableCellBehaviour<S, T> {

    private Callback<String, Boolean> highlightMatcher;

    public SearchHighlightCellBehaviour(Callback<String, Boolean> highlightMatcher) {
        this.highlightMatcher = highlightMatcher;
    }

    @Override
    public void init(IndexedCell<T> cell, TableSelectionModel<S> tableSelectionModel, Supplier<TableColumnBase<?, ?>> column) {
        cell.selectedProperty().addListener((observable, oldValue, newValue) -> {
            boolean isSelected = newValue;
            // Selected cells drop the highlight so the selection colour shows; empty cells are
            // never highlighted.
            boolean highlight = cell.getItem() != null && isHighlighted(cell) && !isSelected;
            if (highlight) {
                cell.setStyle("-fx-background-color:rgba(255, 255, 0, 0.8)");
            } else {
                cell.setStyle("");
            }
        });
        // updateTableCell is not called for empty cells, so an emptied cell drops its highlight here.
        cell.emptyProperty().addListener((observable, oldValue, empty) -> {
            if (empty) {
                cell.setStyle("");
            }
        });
    }

    @Override
    public void updateTableCell(IndexedCell<T> cell) {
        // The style is set for matching items and cleared otherwise, so a recycled cell is not highlighted.
        if (isHighlighted(cell)) {
            cell.setStyle("-fx-background-color:rgba(255, 255, 0, 0.8)");
        } else {
            cell.setStyle("");
        }
    }

    private boolean isHighlighted(IndexedCell<T> cell) {
        // The cell item must be non-null; toString is called on it directly.
        return highlightMatcher.call(cell.getItem().toString());
    }
}
