/*
 * Adapts a ListView to the shared drag-select logic by treating it as a table with a single
 * column. Every column index maps to 0 and column arguments are ignored, so selection and
 * scrolling work on rows alone. Row ranges built by the superclass are handed to the list's own
 * selection model, and the virtual flow for row scrolling is taken from the list skin.
 */
package uk.co.mivotor.utils.ui.table;

import javafx.scene.control.skin.ListViewSkin;
import javafx.scene.control.skin.VirtualFlow;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumnBase;

public class ListSelectionModel<S> extends AbstractTableSelectionModel<S> {

    private final ListView<S> listView;

    public ListSelectionModel(ListView<S> listView) {
        super(listView);
        this.listView = listView;
        //Remove context menu when there are no items selected
        this.listView.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            // An index of -1 means the selection became empty, so the menu set through
            // setContextMenu is dropped; nothing here restores it when a row is selected again.
            if (newValue.intValue() == -1) {
                listView.setContextMenu(null);
            }
        });
    }

    /**
     * @see TableSelectionModel#getSelectedCellsCount()
     */
    @Override public int getSelectedCellsCount() {
        return listView.getSelectionModel().getSelectedItems().size();
    }

    @Override public void addListener(ChangeListener<S> changeListener) {
        listView.getSelectionModel().selectedItemProperty().addListener(changeListener);
    }

    @Override public void removeListener(ChangeListener<S> changeListener) {
        listView.getSelectionModel().selectedItemProperty().removeListener(changeListener);
    }

    @Override public S getSelectedItem() {
        return listView.getSelectionModel().getSelectedItem();
    }

    @Override public List<S> getSelectedItems() {
        // Copied into a new list, so the returned list does not follow later selection changes.
        return new ArrayList<>(listView.getSelectionModel().getSelectedItems());
    }

    @Override public int getSelectedRowsCount() {
        return listView.getSelectionModel().getSelectedIndices().size();
    }

    @Override public void selectRange(int minRow, int minColumn, int maxRow, int maxColumn) {
        // The list's selectRange excludes its end index, so one is added: rows 2 to 4 become
        // selectRange(2, 5). The column arguments are ignored.
        listView.getSelectionModel().selectRange(minRow, maxRow + 1);
    }

    @Override public void clearSelection() {
        listView.getSelectionModel().clearSelection();
    }

    @Override public void scrollToColumnIndex(int i) {
        //Not supported
    }

    @Override public int getMaxColumns() {
        // With one column, the superclass's right and left drag scrolling never moves, because the
        // selection's max and min column are already 0.
        return 1;
    }

    @Override public int getMaxRows() {
        return listView.getItems().size();
    }

    @Override public int getColWidth(int i) {
        return (int) listView.getWidth();
    }

    @Override public VirtualFlow<?> getVirtualFlow() {
        VirtualFlow flow = null;
        ListViewSkin skin;
        // Returns null until the list has a skin; otherwise the flow is read as the skin's first
        // child.
        if ((skin = (ListViewSkin) listView.getSkin()) != null) {
            flow = (VirtualFlow) skin.getChildren().get(0);
        }
        return flow;
    }

    @Override public int indexOfColumn(TableColumnBase<?, ?> column) {
        return 0;
    }
}
