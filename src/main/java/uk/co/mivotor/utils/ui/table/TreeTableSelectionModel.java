/*
 * Adapts a JavaFX TreeTableView to the AbstractTableSelectionModel API by passing nearly every
 * query and command to the table's own selection model and unwrapping TreeItems, so callers see
 * plain S values. Listeners given to addListener are wrapped in a TreeItemChangeListener and kept
 * in a map keyed by the caller's listener, so removeListener can find and detach that same
 * wrapper. The constructor also clears the table's context menu whenever the selected index
 * becomes -1.
 */
package uk.co.mivotor.utils.ui.table;

import javafx.scene.control.skin.TreeTableViewSkin;
import javafx.scene.control.skin.VirtualFlow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;

public class TreeTableSelectionModel<S> extends AbstractTableSelectionModel<S> {
	private final TreeTableView<S> table;
	/**
	 * Removal must pass the exact wrapper instance that was attached, so it is looked up here.
	 * Adding the same listener twice overwrites its entry, and only the newer wrapper can then be
	 * reached for removal.
	 */
	private final Map<ChangeListener<S>, TreeItemChangeListener<S>> listenerMap = new HashMap<>();

	public TreeTableSelectionModel(TreeTableView<S> table) {
		super(table);
		this.table = table;

		this.table.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue,
										Number newValue) {
				// A selected index of -1 means nothing is selected, and the table's context menu
				// is removed in that case.
				if (newValue.intValue() == -1) {
					table.setContextMenu(null);
				}
			}
		});
	}

	@Override
	public int getSelectedCellsCount() {
		return table.getSelectionModel().getSelectedCells().size();
	}

	@Override
	public void addListener(final ChangeListener<S> listener) {
		final TreeItemChangeListener<S> itemListener = new TreeItemChangeListener<>(listener);
		listenerMap.put(listener, itemListener);
		table.getSelectionModel().selectedItemProperty().addListener(itemListener);
	}

	@Override
	public void removeListener(ChangeListener<S> listener) {
		TreeItemChangeListener<S> itemListener;
		if ((itemListener = listenerMap.get(listener)) != null) {
			table.getSelectionModel().selectedItemProperty().removeListener(itemListener);
			listenerMap.remove(listener);
		}
	}

	@Override
	public S getSelectedItem() {
		if (table.getSelectionModel().getSelectedItem() != null) {
			return table.getSelectionModel().getSelectedItem().getValue();
		}
		return null;
	}

	@Override
	public List<S> getSelectedItems() {
		return table.getSelectionModel().getSelectedItems().stream()
			.filter(Objects::nonNull)
			.map(TreeItem::getValue)
			.collect(Collectors.toList());
	}

	@Override
	public int getSelectedRowsCount() {
		// Counts the selected row indices, whereas getSelectedCellsCount counts selected cells.
		return table.getSelectionModel().getSelectedIndices().size();
	}

	@Override
	public void selectRange(int i, int i1, int i2, int i3) {
		// i and i2 are row indices, and i1 and i3 index the top-level columns that are passed to
		// selectRange. A column index outside getColumns makes List.get throw
		// IndexOutOfBoundsException.
		table.getSelectionModel().selectRange(i, table.getColumns().get(i1), i2, table.getColumns().get(i3));
	}

	@Override
	public void clearSelection() {
		table.getSelectionModel().clearSelection();
	}

	@Override
	public void scrollToColumnIndex(int i) {
		table.scrollToColumnIndex(i);
	}

	@Override
	public int getMaxColumns() {
		return table.getColumns().size();
	}

	@Override
	public int getMaxRows() {
		// Counts only the rows currently reachable through expansion, so the children of collapsed
		// items are not included.
		return table.getExpandedItemCount();
	}

	@Override
	public int getColWidth(int i) {
		final TreeTableColumn col = table.getColumns().get(i);
		// The cast truncates the double width toward zero, so 120.7 becomes 120.
		return (int) col.getWidth();
	}

	@Override
	public VirtualFlow<?> getVirtualFlow() {
		VirtualFlow flow = null;
		TreeTableViewSkin skin;
		// Returns null until the table has a skin, and otherwise takes the skin's second child as
		// the VirtualFlow.
		if ((skin = (TreeTableViewSkin) table.getSkin()) != null) {
			flow = (VirtualFlow) skin.getChildren().get(1);
		}
		return flow;
	}

	@Override
	public int indexOfColumn(TableColumnBase<?, ?> base) {
		// Returns -1 when base is not a top-level column of this table.
		return table.getColumns().indexOf(base);
	}

	/**
	 * Turns TreeItem selection changes into calls on a listener that expects the unwrapped values.
	 */
	private final class TreeItemChangeListener<R> implements ChangeListener<TreeItem<R>> {
		private final ChangeListener<R> listener;

		public TreeItemChangeListener(ChangeListener<R> listener) {
			this.listener = listener;
		}

		@Override
		public final void changed(ObservableValue<? extends TreeItem<R>> observable, TreeItem<R> oldValue, TreeItem<R> newValue) {
			final TreeItem<R> item = newValue;
			final ObservableValue value = observable;
			// A cleared selection is not forwarded. The listener receives a new property holding
			// the current value, null as the old value and the new item's value.
			if (value.getValue() != null) {
				listener.changed(new SimpleObjectProperty(((TreeItem) value.getValue()).getValue()), null, item.getValue());
			}
		}
	}
}
