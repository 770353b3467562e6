package uk.co.mivotor.utils.ui.table;

import javafx.scene.control.skin.VirtualFlow;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableColumnBase;
import javafx.scene.input.MouseEvent;

public interface TableSelectionModel<S> {

    /**
     * Get the number of cells selected in this selection model
     *
     * @return The number of cells selected
     */
    int getSelectedCellsCount();

    /**
     * Add a listener to the table view selection model
     *
     * @param changeListener Listener for whenever the selection changes
     */
    void addListener(ChangeListener<S> changeListener);

    /**
     * Remove a previously added listener
     *
     * @param changeListener The listener to remove
     */
    void removeListener(ChangeListener<S> changeListener);

    /**
     * Set the context menu for this selection model.
     */
    void setContextMenu(ContextMenu contextMenu);

    /**
     * Gets the selected item
     *
     * @return The `S` model object, if it's selected
     * or `null` if nothing is selected
     */
    S getSelectedItem();

    /**
     * Gets a list of selected items
     *
     * @return List of `S` model objects for all of the selected rows
     */
    List<S> getSelectedItems();

    /**
     * Gets the number of selected rows
     *
     * @return The number of selected rows
     */
    int getSelectedRowsCount();

    /**
     * Column count used as the exclusive upper bound for column indices.
     */
    int getMaxColumns();

    /**
     * Row count used as the exclusive upper bound for row indices.
     */
    int getMaxRows();

    int getColWidth(int column);

    /**
     * Both ends are inclusive, given as row and column indices.
     */
    void selectRange(int minRow, int minColumn, int maxRow, int maxColumn);

    void clearSelection();

    /**
     * May return null before the control's skin is created.
     */
    VirtualFlow<?> getVirtualFlow();

    void onMouseClicked(MouseEvent mouseButton, IndexedCell<?> selectedCell, TableColumnBase<?, ?> selectedColumn);

    void scrollToColumnIndex(int column);

    void dragSelectStart(IndexedCell<?> cell, TableColumnBase<?, ?> column);

    void dragSelectEntered(IndexedCell<?> cell, TableColumnBase<?, ?> column);

    /**
     * Maps a column to its index for selection; implementations may return -1 for unknown columns.
     */
    int indexOfColumn(TableColumnBase<?, ?> column);
}
