/*
 * Writes grid rows as CSV records to a UTF-8 file, one record per call, through opencsv with comma
 * separators, double-quote quoting and the platform line separator. Sheet naming and buffer
 * clearing have no CSV counterpart here and do nothing.
 */
package uk.co.mivotor.utils.gridfilewriter;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class CSVFileWriter implements GridFileWriter
{
	private final String filePath;
	private OutputStreamWriter outputWriter;
	private CSVWriter csvWriter;

	public CSVFileWriter(String filePath) throws UnsupportedEncodingException, FileNotFoundException
	{
		this.filePath = filePath;
		// Opening the stream creates or truncates the file, so path errors surface in the
		// constructor.
		this.outputWriter = new OutputStreamWriter(new FileOutputStream(this.filePath), "UTF-8");
		this.csvWriter = new CSVWriter(outputWriter, ',', '"', System.lineSeparator());
	}

	public void writeTitle(String title) throws IOException
	{
		this.csvWriter.writeNext(new String[] { title });
	}

	public final void writeColumnHeadings(List<String> headings) throws IOException
	{
		// There is no width check, unlike the Excel writers, so a list of any length becomes one
		// record.
		this.csvWriter.writeNext(headings.toArray(new String[headings.size()]));
	}

	public final void writeValueLine(List<String> line) throws IOException
	{
		this.csvWriter.writeNext(line.toArray(new String[line.size()]));
	}

	public final void close() throws IOException
	{
		// Closing the CSV writer also closes the underlying file writer, so close() finishes the
		// file.
		this.csvWriter.flush();
		this.csvWriter.close();
	}

	public void setSheetBaseName(String name)
	{
		;
	}

	public void writeNewLine() throws IOException
	{
		// Writes a record holding one empty field rather than a bare line break.
		this.csvWriter.writeNext(new String[] { "" });
	}

	public void clearBuffer()
	{
		;
	}

	public int getMemoryOverhead()
	{
		return 0;
	}
}
