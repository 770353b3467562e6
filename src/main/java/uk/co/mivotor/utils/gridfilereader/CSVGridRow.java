/*
 * Wraps one parsed CSV line. A null line gives a row with no cells, and indexes past the end give
 * null.
 */
package uk.co.mivotor.utils.gridfilereader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CSVGridRow implements GridFileRow {

    public CSVGridRow(String[] row)
    {
        if (row != null) {
            cells = Arrays.asList(row);
        }
    }

    @Override
    public String getCell(int index) {
        String cell = null;
        if (index < cells.size()) {
            cell = cells.get(index);
        }

        return cell;
    }

    /**
     * Field initializers run before the constructor body, so this empty list stays in place when
     * the constructor gets null.
     */
    private List<String> cells = new ArrayList<>();
}
