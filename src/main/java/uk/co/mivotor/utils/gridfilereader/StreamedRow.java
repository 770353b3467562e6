/*
 * Holds one streamed row's cell text, keyed by the order in which cells were added; an index never
 * added gives null.
 */
package uk.co.mivotor.utils.gridfilereader;

import java.util.HashMap;
import java.util.Map;

public class StreamedRow implements GridFileRow {

    private final Map<Integer, String> cells = new HashMap<>();
    private int cellCount = 0;

    @Override
    public String getCell(int index) {
        return cells.get(index);
    }

    public void addCell(String value) {
        cells.put(cellCount++, value);
    }

    @Override
    public String toString() {
        return cells.values().toString();
    }

}
