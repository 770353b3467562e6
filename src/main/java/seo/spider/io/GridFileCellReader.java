package seo.spider.io;

import uk.co.mivotor.utils.gridfilereader.GridFileReader;
import uk.co.mivotor.utils.gridfilereader.GridFileRow;

/**
 * Can read any {@link GridFileReader} cell by cell.
 * 
 * The underlying grid reader must be closed after use.
 */
public class GridFileCellReader {

	private final GridFileReader reader;

	private GridFileRow row;
	/**
	 * Indexes start at 0 and point to the next cell to return.
	 */
	private int rowIndex, colIndex; // 0 based
		
	public GridFileCellReader(GridFileReader reader) {
		this.reader = reader;
		row = null;
		rowIndex = colIndex = 0;
	}
	
	/**
	 * Returns cells left to right, then row by row; returns null once no rows remain. A row whose
	 * first cell is null also makes this return null.
	 */
	public String nextCell() {
		String result = null;
		
		if(row == null) {
			row = reader.getRow(rowIndex);
		}
		
		if(row != null) {
			result = row.getCell(colIndex);
			// A null cell is taken as the end of the row.
			if(result == null) {
				// reached the end of the row, move to next row
				rowIndex++;
				colIndex = 0;
				row = reader.getRow(rowIndex);
				if(row != null) {
					result = row.getCell(colIndex);
					colIndex++;
				}
			} else {
				colIndex++;
			}
		}
		
		return result;
	}
	
	/**
	 * Closes the underlying reader
	 */
	public void close() {
		reader.close();
	}
	
	@Override
	public String toString() {
		return "GridFileCellReader [mRowIndex=" + rowIndex + ", mColIndex=" + colIndex + "]";
	}
}
