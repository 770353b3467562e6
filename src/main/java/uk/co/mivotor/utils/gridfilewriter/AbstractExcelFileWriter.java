/*
 * Writes rows of strings into an Apache POI workbook, turning values that parse as percentages or
 * numbers into numeric cells, and starts a new numbered sheet when the current one reaches the row
 * limit passed in by the subclass. The constructor opens the destination file and creates the
 * first sheet. Each write method appends one row below the last through createNextRow(). Headings
 * are remembered so an overflow sheet can repeat a title and the headings. Nothing is written to
 * the file until close(), which serializes the whole workbook, closes the stream and then runs the
 * subclass cleanup.
 */
package uk.co.mivotor.utils.gridfilewriter;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.output.NullOutputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;

public abstract class AbstractExcelFileWriter implements GridFileWriter
{
	private static final Logger logger = LogManager.getLogger(AbstractExcelFileWriter.class.getName());

	private final String filePath;
	private final String defaultSheetName;
	/**
	 * Protected so subclasses can reach the concrete workbook in doClose(); every row and cell
	 * stays here until close() serializes it.
	 */
	protected final Workbook mWorkbook;
	/**
	 * A single 0.00% style created once and reused for every percentage cell, so the workbook
	 * gains one style however many percentages are written.
	 */
	private final CellStyle percentageStyle;
	/**
	 * Copy of the last headings given to writeColumnHeadings(), repeated on each overflow sheet;
	 * while it is empty, overflow sheets get an empty row instead.
	 */
	private final List<String> columnHeadings;
	private final int maxRows;

	/**
	 * Not final because clearBuffer() replaces it with a discarding stream.
	 */
	private OutputStream outputStream;
	private String sheetBaseName;

	private boolean firstRow = true;
	/**
	 * Zero-based position of currentSheet, starting at -1 so the constructor's addSheet() call
	 * makes it 0.
	 */
	private int sheetIndex;
	private Sheet currentSheet;

	protected AbstractExcelFileWriter(String filePath, String defaultSheetName, Workbook workbook, int maxRows) throws FileNotFoundException
	{
		this.filePath = filePath;
		this.defaultSheetName = defaultSheetName;
		this.sheetBaseName = defaultSheetName;
		this.mWorkbook = workbook;
		this.maxRows = maxRows;
		// Creates or truncates the file at once, so a bad path fails here with
		// FileNotFoundException rather than at close().
		this.outputStream = new BufferedOutputStream(new FileOutputStream(this.filePath));
		this.percentageStyle = this.mWorkbook.createCellStyle();
		this.percentageStyle.setDataFormat(this.mWorkbook.createDataFormat().getFormat("0.00%"));
		this.columnHeadings = new LinkedList<String>();
		this.sheetIndex = -1;

		// Makes sure a current sheet exists before any write method runs; a default name of
		// "Links" gives the sheet name "1 - Links".
		this.addSheet();
	}

	public void writeTitle(final String title) throws IOException
	{
		logger.debug(() -> new StringBuilder("Writing title:").append(title).append(" to row:").append(this.currentSheet.getLastRowNum()).toString());
		final Row row = this.createNextRow();
		final Cell cell = row.createCell(getNextCellIndex(row));
		cell.setCellValue(title);
		return;
	}

	public final void writeColumnHeadings(List<String> headings) throws IOException
	{
		// Checked before the stored headings change, so a list that is too wide leaves both the
		// old headings and the sheet untouched.
		maxColCheck(headings);
		this.columnHeadings.clear();
		this.columnHeadings.addAll(headings);
		// Headings go through the same value parsing as data, so a heading such as "100" becomes a
		// numeric cell.
		this.writeDataRow(headings);
	}

	public final void writeValueLine(List<String> line) throws IOException
	{
		maxColCheck(line);
		// getLastRowNum()+1 counts the rows in use; with the .xls limit of 65536, a sheet whose
		// last row is index 65535 is full, so the next line goes to a new sheet after the title
		// and headings are repeated there.
		if (this.currentSheet.getLastRowNum() + 1 >= this.maxRows)
		{
			//Create a new sheet and write the title and headers to it.
			addSheet();
			this.writeTitle(defaultSheetName);
			this.writeDataRow(this.columnHeadings);
		}
		this.writeDataRow(line);
	}

	public void writeNewLine() throws IOException
	{
		// The row has no cells but still advances the row position and counts toward the sheet's
		// row limit.
		this.createNextRow();
	}

	public void clearBuffer()
	{
		try
		{
			// The workbook is only written in close(), so the file gets no workbook bytes once
			// this stream is closed.
			this.outputStream.close();
		}
		catch (IOException e)
		{
			logger.warn("Could not close output stream for " + this.filePath, e);
		}
		// A later close() call then serializes the workbook into this discarding stream and still
		// runs doClose().
		this.outputStream = new NullOutputStream();
	}

	protected abstract void maxColCheck(List<String> row) throws IOException;

	public final void close() throws IOException
	{
		// The workbook must be serialized before doClose() releases its resources. If write
		// throws, the stream stays open and doClose() does not run.
		this.mWorkbook.write(this.outputStream);
		this.outputStream.close();
		this.doClose();
	}

	protected abstract void doClose();

	/**
	 * Renames only the current sheet; earlier sheets keep their names, and overflow sheets use the
	 * new base name but still get defaultSheetName as their title row.
	 */
	public void setSheetBaseName(String name)
	{
		this.sheetBaseName = name;
		this.updateSheetName();
	}

	public int getMemoryOverhead()
	{
		// Chosen by the path suffix alone: 35 for paths ending ".xls", 15 for any other path,
		// including ".xlsx".
		return (this.filePath.endsWith(".xls")) ? 35 : 15;
	}

	private Row createNextRow()
	{
		// On an empty sheet getLastRowNum() returns -1, clamped here to 0 as for a one-row sheet, so
		// the first row is told apart by the flag, not by the row number.
		int rowIndex = Math.max(this.currentSheet.getLastRowNum(), 0);
		if (this.firstRow)
		{
			/* In a new workbook we want to first row to be index 0, so don't increase rowIndex the first time we're here. */
			this.firstRow = false;
		}
		else
		{
			rowIndex += 1;
		}
		// Within a sheet each row goes one past the last existing row, so once rows 0 and 1 exist
		// the next call creates row 2.
		return this.currentSheet.createRow(rowIndex);
	}

	/**
	 * Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3", "NaN" and
	 * "Infinity", so " 7 " is stored as 7.0 and "1e3" as 1000.0.
	 */
	private static boolean trySetDouble(Cell cell, String val)
	{
		boolean success = false;
		try
		{
			cell.setCellValue(Double.parseDouble(val));
			success = true;
		}
		catch (NumberFormatException e)
		{
			logger.debug(() -> new StringBuilder("val: ").append(val).append(" is not a double").toString());
		}
		return success;
	}

	private static boolean trySetInteger(Cell cell, String val)
	{
		boolean success = false;
		try
		{
			cell.setCellValue(Integer.parseInt(val));
			success = true;
		}
		catch (NumberFormatException e)
		{
			logger.debug(() -> new StringBuilder("val: ").append(val).append(" is not an integer").toString());
		}
		return success;
	}

	/**
	 * Only a trailing % qualifies: "12.5%" is stored as 0.125 and shown as 12.50%, while "abc%" or
	 * "%12" return false and fall through to the other parsers.
	 */
	private boolean trySetPercentage(Cell cell, String val)
	{
		boolean success = false;
		// A null value throws NullPointerException here, before any other parser runs.
		if (val.endsWith("%"))
		{
			final String drop_percentage = val.substring(0, val.length() - 1);
			logger.debug(() -> new StringBuilder("minux percentage is").append(drop_percentage).toString());
			try
			{
				final double dub = Double.parseDouble(drop_percentage);
				logger.debug(() -> new StringBuilder("val is").append(dub).toString());
				cell.setCellValue(dub / 100d);
				cell.setCellStyle(this.percentageStyle);
				success = true;
			}
			catch (NumberFormatException e)
			{
				logger.debug(() -> new StringBuilder("val: ").append(val).append(" is not an percentage").toString());
			}
		}
		return success;
	}

	private static void setStringValue(Cell cell, String val)
	{
		try
		{
			cell.setCellValue(val);
		}
		catch (IllegalArgumentException e)
		{
			/*
			 * Cell values have a fixed maximum for the number of chars they can store.
			 */
			cell.setCellValue("Data too large for file format");
		}
	}

	/**
	 * Each value takes the next free column of a fresh row, so list order is column order, and an
	 * empty list yields an empty row.
	 */
	private void writeDataRow(List<String> data)
	{
		logger.debug(() -> new StringBuilder("Writing row data to row:").append(this.currentSheet.getLastRowNum()).append(", values:").append(data).toString());

		final Row row = this.createNextRow();

		for (String val : data)
		{
			final int cellIndex = getNextCellIndex(row);
			logger.debug(() -> new StringBuilder("Putting ").append(val).append(" in cell").append(cellIndex).toString());

			final Cell cell = row.createCell(cellIndex);

			//Try percentage, then double, then integer; anything else is written as text with setStringValue().
			if (trySetPercentage(cell, val) || trySetDouble(cell, val) || trySetInteger(cell, val))
			{
				continue;
			}
			// Reached by text and by "", which fails every parser and becomes an empty text cell.
			setStringValue(cell, val);
		}
	}

	/**
	 * getLastCellNum() is one past the last cell, so a row holding cells 0 to 2 yields 3, the next
	 * free column.
	 */
	private static int getNextCellIndex(Row row)
	{
		/* 
		 * getLastCellNum() returns -1 for a row without cells, so clamp to a zero index.
		 */
		return Math.max(row.getLastCellNum(), 0);
	}

	private void addSheet()
	{
		// Sheets are only appended, so this index equals the new sheet's position as long as the
		// workbook gains sheets only through this method.
		this.sheetIndex += 1;
		this.currentSheet = this.mWorkbook.createSheet();
		this.updateSheetName();
	}

	private void updateSheetName()
	{
		// Index 1 with base name "Links" gives "2 - Links"; createSafeSheetName replaces
		// characters not allowed in sheet names and shortens the name to the 31-character limit.
		final String safe = WorkbookUtil.createSafeSheetName((this.sheetIndex + 1) + " - " + this.sheetBaseName);
		this.mWorkbook.setSheetName(sheetIndex, safe);
	}
}
