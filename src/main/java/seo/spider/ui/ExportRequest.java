package seo.spider.ui;

import java.util.List;
import java.util.stream.Collectors;

import seo.spider.columndata.ColumnData;
import seo.spider.results.SpiderURLList;

/**
 * The rows of a URL list with the named columns, in the order they are named, for exporting a
 * tab's filter. Names that no column of the list has, such as the tree view's path, are left out.
 */
public class ExportRequest implements TableDataSource
{
	private final SpiderURLList urlList;
	private final List<ColumnData> columns;

	public ExportRequest(SpiderURLList urlList, List<String> columnNames)
	{
		this.urlList = urlList;
		// Columns are looked up once, here, so a column added to the list later is not exported.
		// Example: names [Address, Path, Status] with no Path column give Address at 0 and Status
		// at 1. A name given twice appears twice. Where two columns share a name, the first is
		// used.
		this.columns = columnNames.stream()
				.map(name -> urlList.getColumns().stream().filter(c -> c.getName().equals(name)).findFirst())
				.filter(column -> column.isPresent())
				.map(column -> column.get())
				.collect(Collectors.toList());
	}

	@Override
	public int getRowCount()
	{
		// Rows are read from the list on every call, so the count follows the list as it changes.
		return urlList.size();
	}

	@Override
	public int getColumnCount()
	{
		return columns.size();
	}

	@Override
	public String getColumnName(int column)
	{
		return columns.get(column).getName();
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return columns.get(column).getValue(urlList.get(row));
	}
}
