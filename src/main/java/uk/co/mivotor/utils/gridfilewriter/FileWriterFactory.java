/*
 * Picks a GridFileWriter implementation from the suffix of the file path and constructs it.
 * Construction opens the file right away, so the factory itself can throw FileNotFoundException.
 */
package uk.co.mivotor.utils.gridfilewriter;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileWriterFactory
{
	private static final Logger logger = LogManager.getLogger(FileWriterFactory.class.getName());

	private FileWriterFactory()
	{
	}

	public static GridFileWriter createGridFileWriter(String filePath, String defaultSheetName) throws UnsupportedEncodingException, FileNotFoundException
	{
		logger.info(new StringBuilder("Writing report ").append(defaultSheetName).append(" to ").append(filePath).toString());

		GridFileWriter writer;
		// Suffix tests are case-sensitive, so "report.XLSX" or "report.txt" reach the last branch
		// and are written as CSV to that same path, with a warning logged; ".xls" never matches an
		// ".xlsx" path.
		if ((filePath.endsWith(".csv")))
		{
			writer = new CSVFileWriter(filePath);
		}
		else if ((filePath.endsWith(".xls")))
		{
			writer = new XlsFileWriter(filePath, defaultSheetName);
		}
		else if ((filePath.endsWith(".xlsx")))
		{
			writer = new XlsxFileWriter(filePath, defaultSheetName);
		}
		else
		{
			logger.warn(new StringBuilder("Unknow file suffix, writing file as csv, file: ").append(filePath).toString());
			writer = new CSVFileWriter(filePath);
		}
		return writer;
	}
}
