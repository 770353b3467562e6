/*
 * Gives random access by row index to a delimited text file while only ever reading it forwards. A
 * counter tracks how many rows have been read since the file was last opened. Requests ahead of it
 * skip forwards; requests behind it close the file and reopen it from the start. Progress comes
 * from a stream that counts bytes read against the file length.
 */
package uk.co.mivotor.utils.gridfilereader;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.ProgressTrackingInputStream;

public class CSVGridFileReader implements GridFileReader {

    private static final Logger logger = LogManager.getLogger(CSVGridFileReader.class.getName());

    private File file;
    /**
     * Number of readNext calls since open(), which is also the index of the next row to be read;
     * it keeps growing after the end is reached.
     */
    private int rowCount;
    private CSVReader csvReader;
    private ProgressTrackingInputStream progressStream;

    public CSVGridFileReader(File file) throws IOException
    {
        this.file = file;
        open();
    }

    @Override
    public GridFileRow getRow(int rowIndex) {
        GridFileRow row = null;
        try {
            logger.debug(() -> "At row "+rowCount+" moving to row "+rowIndex);
            // Example: with rowCount 5, asking for row 3 reopens, skips rows 0 to 2 and returns
            // row 3, leaving rowCount at 4; asking for row 4 next reads straight on.
            if (rowIndex < rowCount) {
                // reset
                close();
                open();
            }
            while(rowCount < rowIndex) { // not the most efficient of methods
                String[] r = readNextRow();
                // Stops skipping at end of file, so the read below also returns null and the
                // method gives null.
                if (r == null) {
                    break;
                }
            }
            String[] nextRow = readNextRow();
            if (nextRow != null) {
                row = new CSVGridRow(nextRow);
            }
        }
        catch(IOException ex) {
            // On an I/O error the method returns null rather than throwing.
            logger.warn("Unable to move to row " + rowIndex + ", terminating read on file " + file.toString(), ex);
        }
        return row;
    }

    @Override
    public float getPercentComplete() {
        assert progressStream != null;
        return progressStream.getProgress();
    }

    @Override
    public void close() {
        try {
            csvReader.close();
        } catch (IOException ex) {
            logger.warn("Failed to close data input stream for file " + file.toString() + " " + ex, ex);
        }
    }

    private void open() throws IOException {
        rowCount = 0;

        // Sizing the tracker by file.length() makes progress relative to the whole file.
        progressStream = new ProgressTrackingInputStream(new FileInputStream(file), file.length());
        csvReader = CSVReaderFactory.create(progressStream, file);
    }

    private String[] readNextRow() throws IOException
    {
        String[] nextLine = csvReader.readNext();
        rowCount++;
        return nextLine;
    }
}
