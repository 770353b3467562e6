package seo.spider.io;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import lombok.SneakyThrows;
import seo.spider.url.UrlProcessor;
import uk.co.mivotor.utils.gridfilereader.GridFileReader;
import uk.co.mivotor.utils.gridfilereader.GridFileReaderFactory;
import uk.co.mivotor.utils.gridfilereader.GridFileRow;

/**
 * Reads url, title and description rows from a spreadsheet. It first finds a header row, then
 * reads data rows until an invalid url or the end of the sheet.
 */
public class SerpFileReader {
	
	private static final Logger LOG = LogManager.getLogger(SerpFileReader.class.getName());
	
	private final File file;
	private final int urlMode;
	
	// these are 1 based to match the sheet
	private int urlColumn, titleColumn, descriptionColumn, rowNumber;
	/**
	 * Set once the header scan has run, so the scan happens only once even if it fails.
	 */
	private boolean searching;
	private boolean headingsFound;
	
	private GridFileReader reader;
	private StringBuilder log;
		
	private final Set<String> seenUrls = new HashSet<>();
	private int rowsRead = 0; 
	
	public SerpFileReader(File file, int urlMode) {
		this.file = file;
		this.urlMode = urlMode;
		resetColumns();
		rowNumber = 0;
		searching = false;
		headingsFound = false;
		reader = null;

		resetLog();
	}
	
	/**
	 * Reads the next row from the internal file. Returns null if no rows remain
	 * or if the underlying RowReader is closed. Rows whose url has already been
	 * returned are skipped.
	 * 
	 * @return the next row with a url not seen before, or null
	 */
	public SerpFileLine nextRow() {
		SerpFileLine result = readRow();
		
		// Duplicate urls are skipped but still counted in rowsRead. For example, 5 rows holding 3
		// distinct urls give rowsRead 5 and getUniqueCount 3.
		while(result != null) {
			rowsRead ++;
			boolean added = seenUrls.add(result.getUrl());
			if(added) {
				break;
			} 
			
			result = readRow();
		}
		
		return result;
	}
	
	public int getRowsRead() {
		return rowsRead;
	}
	
	public int getUniqueCount() {
		return seenUrls.size();
	}

	public String getLog() {
		return log.toString();
	}

	/*
	 * internal logic
	 */

	private SerpFileLine readRow() {
		// The log only ever holds notes from the most recent read.
		resetLog();

		// the object to be returned
		SerpFileLine result = null;

		// Reopens the file if an earlier read closed it. After the end of the data, searching
		// stays true, so a later call rereads from rowNumber.
		openReader();

		if (!searching) {
			findHeadings();
		}

		if (searching && headingsFound) {
			result = readDataRow();
		}

		return result;
	}
	
	private void resetLog() {
		log = new StringBuilder();
	}

	private String getCellValue(GridFileRow row, int colIdx) {
		String result = "";
		// Columns here are 1-based; the grid reader uses 0-based indexes.
		String cell = row.getCell(colIdx - 1);
		if (cell != null) {
			result = cell;
		}
		return result;
	}

	private String normalizeUrl(String currentUrl) {
		String result = null; 
		
		try {
			result = UrlProcessor.sanitizeStandardUrl(currentUrl, urlMode);
		} catch (MalformedURLException ignore) {
			// result will be null
		}
		
		return result;
	}

	/**
	 * Parses the current row into a SerpFileRow. If the url is not valid, this
	 * reader will be closed and null will be returned.
	 * 
	 * @return null if url invalid
	 */
	private SerpFileLine parseRow(GridFileRow row) {
		SerpFileLine result = null;

		String currentUrl = getCellValue(row, urlColumn);
		String normalizedUrl = normalizeUrl(currentUrl);

		String title = getCellValue(row, titleColumn);
		String description = getCellValue(row, descriptionColumn);
		
		if(normalizedUrl != null) {
			result = new SerpFileLine(normalizedUrl, title, description);
			LOG.debug("row " + rowNumber + ", read " + result);
		} else {
			log("url '" + currentUrl + "' on row " + rowNumber + " invalid, assuming end of data set");
			closeReader();
		}

		return result;
	}

	private SerpFileLine readDataRow() {
		SerpFileLine result = null;

		GridFileRow row = reader.getRow(rowNumber - 1);
		if (null != row) {
			result = parseRow(row);
			// the row number moves on whenever a row was found,
			// a null result means an invalid url, assumed to be the end of data
			rowNumber++;
		} else {
			log("Reached the end of the sheet on row " + rowNumber);
			closeReader();
		}

		return result;
	}

	@SneakyThrows
	private void openReader() {
		if (reader == null) {
			reader = GridFileReaderFactory.create(file);
		}
	}
	
	void closeReader() {
		if (reader != null) {
			reader.close();
			reader = null;
		}
	}

	/**
	 * Record any notes about the file we are reading, requires guaranteed
	 * clearing out or {@link #resetLog()} called on the appropriate position of
	 * the call stack
	 * 
	 * @param string Message to record
	 */
	private void log(String string) {
		LOG.info(string);
		if (log.length() > 0) {
			log.append("\n");
		}
		log.append(string);
	}
	
	/**
	 * Search for column headers in the first 10 rows. If no suitable header
	 * row is found the reader is closed.
	 */
	private void findHeadings() {
		searching = true;

		log("Searching for Url, Title and Description columns in file " + file.toString());
		log("");

		scanHeadings(reader);

		if (headingsFound) {
			log("Found row containing all required column headings on row " + rowNumber);
			// move the row number on one so that rowNumber points to the first row of data
			rowNumber++;			
			log("Will start reading data from row " + rowNumber + " until the Url column returns an invalid url or end of file");
			log("Url is column: " + urlColumn + ", Title is column: " + titleColumn + " Meta Description is column: " + descriptionColumn);
		} else {
			// close the reader to release the underlying file resources 
			log("Unable to find suitable column headings after scanning the first 10 columns in the first 10 rows");
			log("");
			log("The Url column must be called 'url'");
			log("The Title column must be called 'title' or 'page title'");
			log("The Description column must be called 'description' or 'meta description'");
			log("Note: Matches are case insensitive");
			closeReader();
		}	
	}
	
	private void scanHeadings(GridFileReader reader) {
		// Rows 1 to 10 are scanned, using 1-based numbering.
		rowNumber = 1;
		GridFileRow row = reader.getRow(rowNumber - 1);

		while (row != null && rowNumber <= 10) {
			LOG.debug(() -> "Scanning row " + rowNumber);
			scanRowCells(row);
			// if headings found, abort scanning
			if (headingsFound) {
				break;
			} else {
				// no headings found so go round again with the next row
				resetColumns();
				rowNumber++;
				row = reader.getRow(rowNumber - 1);
			}
		}
		
		LOG.debug(() -> "Row scanning complete, last row number was " + rowNumber);
	}

	private void scanRowCells(GridFileRow row) {
		int columnNumber = 1;

		String columnName = row.getCell(columnNumber - 1);

		// Stops at the first empty cell or after 10 columns, so headings placed past a gap are
		// never seen.
		while (columnName != null && columnNumber <= 10) {
			String trimmedColumnName = columnName.trim(); 

			checkHeading(columnNumber, trimmedColumnName);

			// if headers all found, can abort the search
			if (headingsFound) {
				break;
			} else {
				columnNumber++;
				columnName = row.getCell(columnNumber - 1);
			}
		}
	}

	private void checkHeading(int columnNumber, String trimmedColumnName) {
		LOG.debug(() -> "row " + rowNumber + " column " + columnNumber + " - " + trimmedColumnName);
		
		if (trimmedColumnName.equalsIgnoreCase("url")) {
			urlColumn = columnNumber;
			LOG.info("Found suitable heading for url (" + trimmedColumnName + ") at row " + rowNumber + " column " + columnNumber);
		} else if (trimmedColumnName.equalsIgnoreCase("title") || trimmedColumnName.equalsIgnoreCase("page title")) {
			titleColumn = columnNumber;
			LOG.info("Found suitable heading for title (" + trimmedColumnName + ") at row " + rowNumber + " column " + columnNumber);
		} else if (trimmedColumnName.equalsIgnoreCase("description") || trimmedColumnName.equalsIgnoreCase("meta description")) {
			descriptionColumn = columnNumber;
			LOG.info("Found heading for meta description (" + trimmedColumnName + ") at row " + rowNumber + " column " + columnNumber);
		}
		
		// Re-evaluated after every cell, so the scan stops as soon as the third heading is seen. A
		// repeated heading simply overwrites the earlier column.
		headingsFound = urlColumn != 0 && titleColumn != 0 && descriptionColumn != 0;
	}

	private void resetColumns() {
		urlColumn = titleColumn = descriptionColumn = 0;
	}
}
