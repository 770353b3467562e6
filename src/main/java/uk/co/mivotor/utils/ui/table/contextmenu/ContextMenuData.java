/*
 * Supplies a table's context menu entries, with one method for a single selected cell and one for
 * several selected items, each given the copy handler and a reload callback.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.List;

import uk.co.mivotor.utils.functional.Callback;

public interface ContextMenuData<T>  {

	List<ContextMenuItem> getSingleCellSelectContextMenu(T selectedItem,
														 TableCopyHandler handler,
														 Callback reloadCallback);


	List<ContextMenuItem> getMultiCellSelectContextMenu(List<T> selectedItems,
													  TableCopyHandler handler,
													  Callback reloadCallback);
}
