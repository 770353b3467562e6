/*
 * Common contract for the CSV and Excel writers: callers append titles, headings, value rows and
 * blank lines in order, then call close() to finish the file.
 */
package uk.co.mivotor.utils.gridfilewriter;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public interface GridFileWriter extends Closeable
{
	void writeTitle(final String title) throws IOException;

	void writeColumnHeadings(List<String> headings) throws IOException;

	void writeValueLine(List<String> line) throws IOException;

	void writeNewLine() throws IOException;

	void setSheetBaseName(String name);

	void clearBuffer();

	int getMemoryOverhead();
}
