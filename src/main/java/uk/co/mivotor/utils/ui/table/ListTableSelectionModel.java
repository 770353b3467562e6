/*
 * Adapts a TableView to the shared drag-select logic by mapping column indices to the table's
 * top-level columns and passing cell ranges to the table's selection model. Row count, column
 * count and column widths are read from the live table. This lets drag scrolling follow the
 * current items and column layout.
 */
package uk.co.mivotor.utils.ui.table;

import javafx.scene.control.skin.TableViewSkin;
import javafx.scene.control.skin.VirtualFlow;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;

public class ListTableSelectionModel<S> extends AbstractTableSelectionModel<S> {

    private final TableView<S> tableView;

    public ListTableSelectionModel(TableView<S> tableView) {
        super(tableView);
        this.tableView = tableView;
        //Remove context menu when there are no items selected
        this.tableView.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            // Clears the context menu once no row is selected, since an index of -1 marks an empty
            // selection.
            if (newValue.intValue() == -1) {
                tableView.setContextMenu(null);
            }
        });
    }

    /**
     * @see TableSelectionModel#getSelectedCellsCount()
     */
    @Override public int getSelectedCellsCount() {
        // Counts selected cells rather than rows; getSelectedRowsCount below counts selected row
        // indices instead.
        return tableView.getSelectionModel().getSelectedCells().size();
    }

    @Override public void addListener(ChangeListener<S> changeListener) {
        tableView.getSelectionModel().selectedItemProperty().addListener(changeListener);
    }

    @Override public void removeListener(ChangeListener<S> changeListener) {
        tableView.getSelectionModel().selectedItemProperty().removeListener(changeListener);
    }

    @Override public S getSelectedItem() {
        return tableView.getSelectionModel().getSelectedItem();
    }

    @Override public List<S> getSelectedItems() {
        return new ArrayList<>(tableView.getSelectionModel().getSelectedItems());
    }

    @Override public int getSelectedRowsCount() {
        return tableView.getSelectionModel().getSelectedIndices().size();
    }

    @Override public void selectRange(int minRow, int minColumn, int maxRow, int maxColumn) {
        // Both column indices must lie in 0 to getMaxColumns() - 1, because they are looked up by
        // position in the column list before being passed on.
        tableView.getSelectionModel()
                .selectRange(minRow, tableView.getColumns().get(minColumn), maxRow, tableView.getColumns().get(maxColumn));
    }

    @Override public void clearSelection() {
        tableView.getSelectionModel().clearSelection();
    }

    @Override public void scrollToColumnIndex(int i) {
        tableView.scrollToColumnIndex(i);
    }

    @Override public int getMaxColumns() {
        return tableView.getColumns().size();
    }

    @Override public int getMaxRows() {
        return tableView.getItems().size();
    }

    @Override public int getColWidth(int i) {
        // The column's width is truncated to whole pixels; the superclass adds it to the
        // horizontal scroll bar value when a right drag extends the selection by one column.
        return (int) tableView.getColumns().get(i).getWidth();
    }

    @Override public VirtualFlow<?> getVirtualFlow() {
        VirtualFlow flow = null;
        TableViewSkin skin;
        if ((skin = (TableViewSkin) tableView.getSkin()) != null) {
            // Null until the table has a skin; otherwise the flow is read as the skin's second
            // child.
            flow = (VirtualFlow) skin.getChildren().get(1);
        }
        return flow;
    }

    @Override public int indexOfColumn(TableColumnBase<?, ?> column) {
        // Searches only the top-level columns, so a column outside that list yields -1.
        return tableView.getColumns().indexOf(column);
    }
}
