/*
 * Reads the first sheet of a workbook that Apache POI loads fully into memory, and serves rows by
 * index in any order. The last requested index is kept and compared with the sheet's last row
 * number to report progress.
 */
package uk.co.mivotor.utils.gridfilereader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelGridFileReader implements GridFileReader {

    private static final Logger logger = LogManager.getLogger(ExcelGridFileReader.class.getName());

    // The stream the workbook was read from; closed in close()
    private final InputStream stream;
    private Sheet sheet;
    /**
     * Last index passed to getRow; it is used only for progress.
     */
    private int currentRow;

    public ExcelGridFileReader(File file) throws InvalidFormatException, IOException
    {
        stream = new FileInputStream(file);
        Workbook wb = WorkbookFactory.create(stream);
        sheet = wb.getSheetAt(0);
    }

    @Override
    public GridFileRow getRow(int rowId) {
        currentRow = rowId;
        ExcelGridRow nextRow = null;
        // Indexes past the last row give null. A row missing inside the sheet still gives an
        // ExcelGridRow wrapping null, and all of its cells are null.
        if (rowId <= sheet.getLastRowNum()) {
            nextRow = new ExcelGridRow(sheet.getRow(rowId));
        }
        return nextRow;
    }

    @Override
    public float getPercentComplete() {
        float percentage = 1.0f;
        if (sheet.getLastRowNum() > 0) {
            // A fraction, not a percentage: row 50 with last row 200 gives 0.25. A sheet whose
            // last row number is 0 reports 1.0.
            percentage = currentRow/(float)sheet.getLastRowNum();
        }
        return percentage;
    }

    @Override
    public void close() {
        try {
            stream.close();
        } catch (IOException ex) {
            logger.warn("Exception when closing file " + ex.toString(), ex);
        }
    }
}
