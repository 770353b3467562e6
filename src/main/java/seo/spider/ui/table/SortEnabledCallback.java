/*
 * Sort policy for SortedTableView. Sorting is allowed only while the table's SortedList comparator
 * equals the TableView's comparator; otherwise an error is logged.
 */
package seo.spider.ui.table;

import javafx.scene.control.TableView;
import javafx.util.Callback;

class SortEnabledCallback<T> implements Callback<TableView<T>, Boolean> {

    final SortedTableView table;

    SortEnabledCallback(final SortedTableView table) {
        this.table = table;
    }

    public Boolean isSortBound(TableView<T> tableView) {
        try {
            // isEqualTo builds a comparison binding, and get() evaluates it immediately.
            final boolean isBound = table.sortedItems.comparatorProperty()
                    .isEqualTo(tableView.comparatorProperty())
                    .get();
            if (!isBound) {
                SortedTableView.LOG.error("TableView items list is a SortedList, but the SortedList " +
                        "comparator should be bound to the TableView comparator for sorting to be enabled " +
                        "(e.g. sortedList.comparatorProperty().bind(tableView.comparatorProperty());).");
            }
            return isBound;
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }

    @Override
    public Boolean call(TableView tableView) {
        // The raw TableView is passed straight to isSortBound.
        return isSortBound(tableView);
    }
}
