package uk.co.mivotor.utils.gridfilereader;

/**
 * One row of a grid file, with cells numbered from 0.
 */
public interface GridFileRow {

    /**
     * Returns null for a cell past the end of the row.
     */
    String getCell(int index);
}
