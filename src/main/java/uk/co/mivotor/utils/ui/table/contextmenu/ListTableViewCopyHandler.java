/*
 * Copies a TableView's selected cells to the clipboard as tab-separated text with one line per
 * row, skipping the position column. The constructor switches the table to multiple cell selection
 * and sets a key handler that copies on the copy combination. Because setOnKeyPressed is used,
 * this handler replaces any handler set earlier.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import javafx.scene.control.SelectionMode;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.ui.KeyCombinations;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class ListTableViewCopyHandler<S> implements TableCopyHandler {
	private static final Logger logger = LogManager.getLogger(ListTableViewCopyHandler.class);

	private final TableView<S> tableView;

	public ListTableViewCopyHandler(TableView<S> tableView) {
		this.tableView = tableView;
		this.tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		this.tableView.getSelectionModel().setCellSelectionEnabled(true);

		this.tableView.setOnKeyPressed(event -> {
			if (KeyCombinations.getCopy().match(event)) {
				copySelectionToClipboard();
				event.consume();
			}
		});
	}

	@Override
	public void copySelectionToClipboard() {
		final TableView.TableViewSelectionModel selectionModel = tableView.getSelectionModel();
		logger.info("Copying " + selectionModel.getSelectedCells().size() + " cells to clipboard");
		final StringBuilder clipboardString = new StringBuilder();

		// Holds the row of the last copied cell. Starting at -1 puts a newline before the first
		// cell, which is stripped at the end. Each change of row starts a new line, so cells
		// (0,1), (0,2), (1,1) holding a, b, c give "a\tb\nc".
		int row = -1;

		for (final TablePosition cellPos : (Iterable<TablePosition>) selectionModel
			.getSelectedCells()) {
			final boolean isPosHeader;
			//if we are on the "pos" column, don't copy it
			if (!(isPosHeader = (tableView.getColumns().get(cellPos.getColumn())
				.getText().equals(Keys.tableColumnPos())))) {
				if (cellPos.getRow() != row) {
					row = cellPos.getRow();
					clipboardString.append('\n');
				} else {
					clipboardString.append('\t');
				}

				final Object cellData;
				// A null value leaves an empty field, but its tab or newline has already been
				// written.
				if ((cellData = cellPos.getTableColumn().getCellData(cellPos.getRow()))
					!= null) {
					clipboardString.append(cellData.toString());
				}
			}
		}
		//remove first \n
		clipboardString.replace(0, 1, "");
		// With nothing selected the builder is empty, the removal does nothing and an empty string
		// is written.
		ClipboardHelpers.writeToClipboard(clipboardString.toString());
	}
}
