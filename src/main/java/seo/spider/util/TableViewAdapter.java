/*
 * Exposes a JavaFX TableView through TableDataSource, reading cell values and headers from its
 * top-level columns by index and counting rows from its items.
 */
package seo.spider.util;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import seo.spider.ui.TableDataSource;

public class TableViewAdapter implements TableDataSource
{
	private final TableView<?> tableView;

	public TableViewAdapter(TableView<?> tableView)
	{
		this.tableView = tableView;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		// getCellData applies the column's cell value factory to the item at that row, so values
		// follow the table's current column order.
		return ((TableColumn<?, ?>) tableView.getColumns() //
				.get(column)) //
				.getCellData(row);
	}

	@Override
	public int getRowCount()
	{
		return tableView.getItems().size();
	}

	@Override
	public String getColumnName(int column)
	{
		return ((TableColumn<?, ?>) tableView.getColumns() //
				.get(column)) //
				.getText();
	}

	@Override
	public int getColumnCount()
	{
		return tableView.getColumns().size();
	}
}
