package uk.co.mivotor.utils.gridfilereader;

/**
 * Row by row access to a spreadsheet-like file, with rows numbered from 0.
 */
public interface GridFileReader {

    /**
     * Returns null when there is no row at that index.
     */
    GridFileRow getRow(int rowIndex);

    /**
     * How far through the file reading has got, for a progress display.
     */
    float getPercentComplete();

    void close();
}
