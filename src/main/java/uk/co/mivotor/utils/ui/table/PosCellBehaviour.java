package uk.co.mivotor.utils.ui.table;

import javafx.geometry.Pos;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableColumnBase;

/**
 * Behaviour for the row position column: the number is right aligned, and the column widens when
 * a number no longer fits.
 *
 * <params>
 * S : The type of data contained in a row
 * T : The type of data contained in the cell
 */
public class PosCellBehaviour<S, T> implements TableCellBehaviour<S, T> {

    private final TableColumnBase<S, T> column;

    public PosCellBehaviour(TableColumnBase<S, T> column) {
        this.column = column;
    }

    @Override
    public void updateTableCell(IndexedCell<T> cell) {
        cell.setAlignment(Pos.CENTER_RIGHT);
        // The text width in the default font, plus padding.
        final int width = TextWidthHelpers.calculateWidthFromText(cell.getText());
        // The column only ever widens, so it keeps the width of the widest number seen, for
        // example when rows pass 999 to 1000.
        if (width > column.getPrefWidth()) {
            column.setPrefWidth(width);
        }
    }
}
