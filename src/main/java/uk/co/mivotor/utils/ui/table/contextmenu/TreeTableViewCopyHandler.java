/*
 * Copies the selected cells of a tree table to the clipboard as tab-separated columns and
 * newline-separated rows. Copying runs either on the copy key combination or on a direct call. The
 * constructor installs the key handler on the table, replacing any key-pressed handler set before.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.KeyCombinations;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class TreeTableViewCopyHandler<S> implements TableCopyHandler {
    private final TreeTableView<S> table;

    public TreeTableViewCopyHandler(TreeTableView<S> table) {
        this.table = table;
        table.setOnKeyPressed(t -> {
            if (KeyCombinations.getCopy().match(t)) {
                copySelectionToClipboard();
                // Consumed so the copy keystroke is not handled again further along the event
                // chain.
                t.consume();
            }
        });
    }

    @Override
    public void copySelectionToClipboard() {
        TreeTableView.TreeTableViewSelectionModel<S> selectionModel = table.getSelectionModel();
        UserEventLogger.logUserClick("Copying " + selectionModel.getSelectedCells().size() + " cells to clipboard");
        int previousRow = -1;
        StringBuilder builder = new StringBuilder();
        for (TreeTablePosition<S, ?> position : selectionModel.getSelectedCells()) {
            Object cell;
            // filter out pos column
            if (table.getColumns().get(position.getColumn()).getText().equals(Keys.tableColumnPos())) {
                continue;
            }
            // A new row starts with a newline and further cells of that row get a tab; cells share
            // a row only when they come consecutively in the selected-cells list.
            if (position.getRow() != previousRow) {
                previousRow = position.getRow();
                builder.append('\n');
            } else {
                builder.append('\t');
            }
            cell = position.getTableColumn().getCellData(position.getRow());
            // Null cell data leaves an empty field but keeps the tab and newline layout.
            if (cell != null) {
                builder.append(cell.toString());
            }
        }
        // Drops the leading newline written before the first cell: cells A and B in row 0 and C in
        // row 1 give "\nA\tB\nC", then "A\tB\nC"; on an empty builder nothing is removed.
        builder.replace(0, 1, "");
        ClipboardHelpers.writeToClipboard(builder.toString());
    }

}
