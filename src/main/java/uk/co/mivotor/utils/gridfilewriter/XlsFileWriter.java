/*
 * Writer for .xls files built on a HSSF workbook, with a limit of 65536 rows per sheet and a check
 * that rejects rows wider than 256 columns.
 */
package uk.co.mivotor.utils.gridfilewriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import uk.co.mivotor.utils.i18n.Keys;

public class XlsFileWriter extends AbstractExcelFileWriter
{
	public static final int MAX_COLS = 256;

	public XlsFileWriter(String filePath, String defaultSheetName) throws FileNotFoundException
	{
		super(filePath, defaultSheetName, new HSSFWorkbook(), 0x10000);
	}

	protected void doClose()
	{
	}

	protected void maxColCheck(List<String> row) throws IOException
	{
		// Rows of 257 to 16383 values get the message from maxColsExceptionBoth, and rows of 16384
		// or more get the one from maxColsExceptionCsv; both messages report the limit of 256.
		if (row.size() > XlsFileWriter.MAX_COLS)
		{
			if (row.size() < XlsxFileWriter.MAX_COLS)
			{
				throw new IOException(Keys.maxColsExceptionBoth(row.size(), XlsFileWriter.MAX_COLS));
			}
			else
			{
				throw new IOException(Keys.maxColsExceptionCsv(row.size(), XlsFileWriter.MAX_COLS));
			}
		}
	}
}
