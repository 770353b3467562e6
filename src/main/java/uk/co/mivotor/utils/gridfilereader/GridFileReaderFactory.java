/*
 * Picks a reader implementation from the ending of the file name. When no ending matches, it logs
 * a warning and returns null.
 */
package uk.co.mivotor.utils.gridfilereader;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public class GridFileReaderFactory {

    private static final Logger logger = LogManager.getLogger(GridFileReaderFactory.class.getName());

    private GridFileReaderFactory() { }

    public static GridFileReader create(File file) throws InvalidFormatException, IOException
    {
        GridFileReader gridReader = null;
        String fileName = file.toString();
        // Set appropriate class based on extension
        if (fileName.endsWith(".csv")) {
            gridReader = new CSVGridFileReader(file);
        }
        // Excel files >= 2007 (xlsx)
        else if (fileName.endsWith("xlsx")){
            // Names ending in xlsx are streamed; .xls files are loaded whole by
            // ExcelGridFileReader. Callers must check the result for null.
            gridReader = new SXSSFReader(file);
        }
        // Excel files up to 2003 (xls)
        else if (fileName.endsWith(".xls")) {
            gridReader = new ExcelGridFileReader(file);
        }
        // Unsupported extension
        else {
            logger.warn("Unknow file suffix, unable to read file: " + fileName);
        }

        return gridReader;
    }
}
