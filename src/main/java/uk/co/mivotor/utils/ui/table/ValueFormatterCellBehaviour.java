package uk.co.mivotor.utils.ui.table;

import javafx.scene.control.IndexedCell;
import javafx.util.Callback;

/**
 * Replaces the cell's text with the item formatted by the given formatter.
 *
 * <params>
 * S : The type of data contained in a row
 * T : The type of data contained in the cell
 */
public class ValueFormatterCellBehaviour<S, T> implements TableCellBehaviour<S, T> {

    private final Callback<T, String> formatter;

    public ValueFormatterCellBehaviour(Callback<T, String> formatter) {
        this.formatter = formatter;
    }

    @Override
    public void updateTableCell(IndexedCell<T> cell) {
        // This step runs after the text is set from the item, so it overwrites that text.
        cell.setText(formatter.call(cell.getItem()));
    }
}
