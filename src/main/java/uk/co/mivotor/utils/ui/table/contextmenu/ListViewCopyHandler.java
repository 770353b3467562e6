/*
 * Copies the selected items of a ListView to the clipboard, one item's text per line. The
 * constructor sets multiple selection and a key handler for the copy combination, which replaces
 * any handler set earlier.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.KeyCombinations;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class ListViewCopyHandler<S> implements TableCopyHandler {

	private final ListView<S> listView;

	public ListViewCopyHandler(ListView<S> listView) {
		this.listView = listView;
		this.listView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		this.listView.setOnKeyPressed(event -> {
			if (KeyCombinations.getCopy().match(event)) {
				copySelectionToClipboard();
				event.consume();
			}
		});
	}

	@Override
	public void copySelectionToClipboard() {
		final MultipleSelectionModel selectionModel = listView.getSelectionModel();
		UserEventLogger.logUserClick("Copying " + selectionModel.getSelectedItems().size() + " rows to clipboard");
		final StringBuilder clipboardString = new StringBuilder();

		// Each item gets a leading newline, and the first one is removed below, so items a and b
		// give "a\nb". A null item appends the text "null".
		selectionModel.getSelectedItems().forEach(item -> {
			clipboardString.append('\n');
			clipboardString.append(item);
		});

		//remove first \n
		clipboardString.replace(0, 1, "");
		// An empty selection leaves the builder empty, so an empty string is written.
		ClipboardHelpers.writeToClipboard(clipboardString.toString());
	}
}
