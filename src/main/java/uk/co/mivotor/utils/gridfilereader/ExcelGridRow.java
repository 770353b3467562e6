/*
 * Turns one spreadsheet row into strings. It gives null when the row is missing or the index is
 * past the end, and an empty string for a blank cell. Otherwise the text depends on the cell type,
 * so whole numbers lose their trailing .0.
 */
package uk.co.mivotor.utils.gridfilereader;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

public class ExcelGridRow implements GridFileRow {

    public ExcelGridRow(Row row)
    {
        this.row = row;
    }

    @Override
    public String getCell(int cellIndex) {
        String cellStr = null;
        if (row != null && cellIndex <= row.getLastCellNum()) {
            cellStr = "";
            Cell cell = row.getCell(cellIndex);
            if (cell != null) {
                try {
                    switch (cell.getCellTypeEnum()) {
                        // Workaround to print integer as string minus decimal place
                        case FORMULA:
                            // A formula with a cached string result gives that string; any other
                            // formula falls through to the NUMERIC case and is read as a number.
                            if (cell.getCachedFormulaResultTypeEnum() == CellType.STRING) {
                                cellStr = cell.getStringCellValue();
                                break;
                            }
                        case NUMERIC:
                            // If reading the value throws, the catch below leaves cellStr as the
                            // empty string.
                            double value = cell.getNumericCellValue();
                            // Whole numbers are printed without a decimal point, so 42.0 gives
                            // "42". Values outside the long range are clamped by the cast.
                            if (value % 1 == 0)
                                cellStr = Long.toString((long) value);
                            else
                                cellStr = cell.toString();
                            break;
                        default:
                            // Other cell types take POI's own text form of the cell.
                            cellStr = cell.toString();
                    }
                } catch (Exception ex) {
                }
            }
        }
        return cellStr;
    }

    private Row row;
}
