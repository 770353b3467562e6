/*
 * Rebuilds a table's context menu whenever its selection changes and removes it when switched off.
 * The selection listener asks ContextMenuData for a single-row or a multi-row item list and lets
 * an optional hook edit the single-row list. It then turns the items into JavaFX menus and hands
 * the result to the selection model. No menu appears until enable is called; disable detaches the
 * listener and clears the menu.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import uk.co.mivotor.utils.ui.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.table.Enableable;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;

public class TableContextMenu<T> implements Enableable {

	/**
	 * Hook that receives the selected item and a modifiable copy of the template items, and
	 * returns the list actually shown.
	 */
	public interface SingleCellSelectionListener<T> {
		public List<ContextMenuItem> willPopupMenu(T t, List<ContextMenuItem> contextMenuItems);
	}

	private final TableSelectionModel<T> selectionModel;
	private final TableCopyHandler copyHandler;
	private final ContextMenuData<T> menuData;
	private final ChangeListener<T> selectionChangeListener;
	/**
	 * Defaults to returning the items unchanged, so the single-row menu matches the template until
	 * a hook is set.
	 */
	private SingleCellSelectionListener<T> singleCellSelectionListener = (t, contextMenuItems) -> contextMenuItems;

	public TableContextMenu(TableSelectionModel<T> selectionModel, TableCopyHandler copyHandler,
							ContextMenuData<T> menuData) {
		this.selectionModel = selectionModel;
		this.copyHandler = copyHandler;
		this.menuData = menuData;
		this.selectionChangeListener = (observable, oldValue, newValue) -> {
			// With no rows selected neither branch runs, so the last menu built stays in place.
			if (this.selectionModel.getSelectedRowsCount() == 1) {
				if (this.selectionModel.getSelectedItem() != null) {
					List<ContextMenuItem> templateMenuItems = menuData.getSingleCellSelectContextMenu(
							this.selectionModel.getSelectedItem(),
							this.copyHandler,
							this.selectionModel::clearSelection);
					// Copied so the hook can add or remove items without changing the list
					// ContextMenuData returned.
					ArrayList<ContextMenuItem> itemsProgrammatically = new ArrayList<>(templateMenuItems);
					List<ContextMenuItem> finalMenuItems = this.singleCellSelectionListener.willPopupMenu(
							this.selectionModel.getSelectedItem(), itemsProgrammatically);
					makeAndSetContextMenu(finalMenuItems);
				}
			} else if (this.selectionModel.getSelectedRowsCount() > 1) {
				List<ContextMenuItem> contextMenuItems =
						menuData.getMultiCellSelectContextMenu(
								this.selectionModel.getSelectedItems(),
								this.copyHandler,
								this.selectionModel::clearSelection);
				makeAndSetContextMenu(contextMenuItems);
			}
		};
	}

	@Override
	public void enable() {
		// Removing first keeps repeated enable calls from registering the listener twice.
		this.selectionModel.removeListener(selectionChangeListener);
		this.selectionModel.addListener(selectionChangeListener);
	}

	@Override
	public void disable() {
		this.selectionModel.removeListener(selectionChangeListener);
		this.selectionModel.setContextMenu(null);
	}

	/**
	 * Replaces rather than adds: only the most recently set hook is called.
	 */
	public void addSingleCellSelectionListener(SingleCellSelectionListener<T> singleCellSelectionListener) {
		this.singleCellSelectionListener = singleCellSelectionListener;
	}

	private void buildMenuItems(List<ContextMenuItem> menuItems, List<MenuItem> parentMenuItems) {
		for (ContextMenuItem menuItem : menuItems) {
			MenuItem item;
			// A label of "-" marks a separator; the entry's action and icon are not applied.
			if ("-".equals(menuItem.label)) {
				item = new SeparatorMenuItem();
			} else if (menuItem.subItems != null) {
				Menu subMenu = new Menu(menuItem.label);
				// The label is also used as the node id.
				subMenu.setId(menuItem.label);
				buildMenuItems(menuItem.subItems, subMenu.getItems());
				item = subMenu;
				applyIcon(subMenu, menuItem);
			} else {
				item = new MenuItem(menuItem.label);
				item.setId(menuItem.label);
				item.setOnAction(menuItem.action);
				applyIcon(item, menuItem);
			}
			parentMenuItems.add(item);
		}
	}

	private void makeAndSetContextMenu(List<ContextMenuItem> contextMenuItems) {
		ContextMenu contextMenu = new ContextMenu();
		List<MenuItem> menuItems = contextMenu.getItems();
		buildMenuItems(contextMenuItems, menuItems);
		// A new ContextMenu is built on each selection change and replaces the previous one.
		this.selectionModel.setContextMenu(contextMenu);
	}

	private static void applyIcon(MenuItem menu, ContextMenuItem item) {
		// Items without a glyph are left without a graphic.
		if (item.glyph != null) {
			Node fontAwesomeIcon = FontAwesomeUtils.create(item.glyph, FontAwesomeUtils.Size.SMALL);
			menu.setGraphic(fontAwesomeIcon);
		}
	}

}
