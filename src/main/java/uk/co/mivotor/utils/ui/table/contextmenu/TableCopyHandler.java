package uk.co.mivotor.utils.ui.table.contextmenu;

/**
 * Copies the current selection of a table or list to the system clipboard.
 */
public interface TableCopyHandler {

	/**
	 * Replaces what the clipboard held.
	 */
	void copySelectionToClipboard();
}
