/*
 * Replaces the press action of a table's built-in show/hide columns button with a ContextMenu
 * built from caller-supplied items. The header row is found among the control's skin children and
 * the button by its style class, so a skin must exist before the handler is installed.
 * addCustomColumnMenu waits for a skin when there is none yet. The contextMenu field records
 * whether a menu is open, so each press toggles it.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import javafx.scene.control.skin.TableHeaderRow;

import java.util.List;
import java.util.function.Supplier;

import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.Pane;

/**
 * Custom column selection menu for TableView
 */
public class TableViewContextMenuHelper {

	private final Control control;

	private final Supplier<List<MenuItem>> menuItemsSupplier;

	private ContextMenu contextMenu;

	public static void addCustomColumnMenu(final Control control, final Supplier<List<MenuItem>> menuItemsSupplier) {
		// Without a skin the header row does not exist yet. The listener installs a helper on
		// every later skin change, each time on the new skin's button.
		if (control.getSkin() != null) {
			new TableViewContextMenuHelper(control, menuItemsSupplier);
		} else {
			control.skinProperty().addListener((observable, oldSkin, newSkin) -> new TableViewContextMenuHelper(control, menuItemsSupplier));
		}
	}

	private TableViewContextMenuHelper(final Control control, final Supplier<List<MenuItem>> menuItemsSupplier) {
		this.control = control;
		this.menuItemsSupplier = menuItemsSupplier;

		var showHideButton = findShowHideButton();
		// Setting onMousePressed replaces any handler already set there, and consuming the event
		// at the end stops it from going further.
		showHideButton.setOnMousePressed(mouseEvent -> {
			final Pane tableHeaderRow = findHeaderRow();
			final double height = tableHeaderRow.getHeight();
			// Pins the header row's preferred height to its current height before the menu opens.
			tableHeaderRow.setPrefHeight(height);

			if (contextMenu == null) {
				contextMenu = new ContextMenu();
				contextMenu.getStyleClass().add("sf-context-menu");
				// Items are fetched from the supplier at every opening, so each menu reflects the
				// current list.
				contextMenu.getItems().addAll(this.menuItemsSupplier.get());
				// Clearing the field whenever the menu hides, however it was closed, lets the next
				// press open a fresh menu.
				contextMenu.setOnHidden(event1 -> contextMenu = null);

				var button = findShowHideButton();
				contextMenu.show(button, Side.BOTTOM, 0, 0);
				double xPosition = button.localToScreen(button.getBoundsInLocal()).getMaxX();
				// The menu's width is known only after it is shown. It is first shown at the
				// button, then moved left so its right edge lines up with the button's right edge
				// on screen.
				contextMenu.setX(xPosition - contextMenu.getWidth());
			} else {
				contextMenu.hide();
			}
			mouseEvent.consume();
		});
	}

	private Node findShowHideButton() {
		Pane tableHeaderRow = findHeaderRow();
		Node showHideButton = null;
		for (final Node child : tableHeaderRow.getChildren()) {
			if (child.getStyleClass().contains("show-hide-columns-button")) {
				showHideButton = child;
				break;
			}
		}
		// Checked only when assertions are enabled.
		assert showHideButton != null;
		return showHideButton;
	}

	private Pane findHeaderRow() {
		// Requires the skin to be a SkinBase, and uses the first TableHeaderRow among its direct
		// children.
		SkinBase<?> skin = (SkinBase<?>) control.getSkin();
		assert skin != null;
		ObservableList<Node> skinChildren = skin.getChildren();
		Pane tableHeaderRow = null;
		for (int i = 0; i < skinChildren.size(); i++) {
			final Node child = skinChildren.get(i);
			if (child instanceof TableHeaderRow) {
				tableHeaderRow = (Pane) child;
				break;
			}
		}
		assert tableHeaderRow != null;
		return tableHeaderRow;
	}

}
