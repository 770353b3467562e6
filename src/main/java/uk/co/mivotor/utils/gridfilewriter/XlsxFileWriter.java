/*
 * Writer for .xlsx files built on a streaming SXSSF workbook, with a limit of 1048576 rows per
 * sheet and a check that rejects rows wider than 16384 columns.
 */
package uk.co.mivotor.utils.gridfilewriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import uk.co.mivotor.utils.i18n.Keys;

public class XlsxFileWriter extends AbstractExcelFileWriter
{
	public static final int MAX_COLS = 0x4000;

	public XlsxFileWriter(String filePath, String defaultSheetName) throws FileNotFoundException
	{
		super(filePath, defaultSheetName, new SXSSFWorkbook(), 0x100000);
	}

	/**
	 * SXSSF keeps only recent rows in memory and spills older ones to temporary files; dispose()
	 * deletes those files, which is why it runs after the workbook has been written.
	 */
	protected void doClose()
	{
		((SXSSFWorkbook) this.mWorkbook).dispose();
	}

	protected void maxColCheck(List<String> row) throws IOException
	{
		if (row.size() > XlsxFileWriter.MAX_COLS)
		{
			throw new IOException(Keys.maxColsExceptionCsv(row.size(), XlsxFileWriter.MAX_COLS));
		}
	}
}
