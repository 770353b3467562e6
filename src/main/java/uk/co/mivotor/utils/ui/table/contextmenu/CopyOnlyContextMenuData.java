/*
 * Menu data that offers only a Copy entry for any selection, ignoring the selected items and the
 * callback.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.utils.functional.Callback;

public class CopyOnlyContextMenuData<T> implements ContextMenuData<T> {

	@Override
	public List<ContextMenuItem> getSingleCellSelectContextMenu(T selectedItem,
															  TableCopyHandler copyHandler,
															  Callback redrawCallback) {

		return Arrays.asList(new CopyContextMenuItem(copyHandler));
	}

	@Override
	public List<ContextMenuItem> getMultiCellSelectContextMenu(List<T> selectedItems,
															   TableCopyHandler copyHandler,
															   Callback redrawCallback) {
		// The multi-cell menu is the same as the single-cell one. Null is passed as the item
		// because it is never read.
		return getSingleCellSelectContextMenu(null, copyHandler, redrawCallback);
	}

}
