package seo.spider.ui;

/**
 * Interface for accessing tabled data
 */
public interface TableDataSource {
	
	/**
	 * Get number of rows in data set
	 * @return Number of rows
	 */
	public int getRowCount();

	/**
	 * Get number of columns in data set
	 * @return Number of columns
	 */
	public int getColumnCount();
	
	/**
	 * Get name of a given column
	 * @param column Column index
	 * @return Name of column
	 */
	public String getColumnName(int column);


	/**
	 * Get value of a cell in a given row and column
	 * @param row Row index
	 * @param column Column index
	 * @return Value of this cell
	 */
	public Object getValueAt(int row, int column);
}
