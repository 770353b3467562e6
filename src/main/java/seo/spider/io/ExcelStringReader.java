/*
 * Returns strings from an Excel workbook one per call. It reads from the shared strings table in
 * stored order when the table has entries, and otherwise reads cell by cell through a lazily
 * created grid reader. The table is loaded on the first nextString call and kept; close releases
 * only the grid reader.
 */
package seo.spider.io;

import java.io.File;

import lombok.SneakyThrows;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;

import uk.co.mivotor.utils.gridfilereader.ExcelGridFileReader;

/**
 * Reads strings from the workbook's shared strings table, falling back to reading cell by cell when the workbook
 * has none.
 */
public class ExcelStringReader {

    private File file;
    private SharedStringsTable sharedStrings;
    private int sharedIndex;

    private GridFileCellReader fallbackReader;

    public ExcelStringReader(File file) {
        this.file = file;
        this.sharedStrings = null;
        this.sharedIndex = 0;
        this.fallbackReader = null;
    }

    /**
     * SneakyThrows rethrows checked POI and I/O exceptions unchecked. With a table of 3 unique
     * strings, calls return entries 0, 1 and 2, then null.
     */
    @SneakyThrows
    public String nextString() {
        String s = null;
        if (hasSharedStrings()) {
            if (sharedIndex < sharedStrings.getUniqueCount()) {
                s = sharedStrings.getEntryAt(sharedIndex).getT();
                sharedIndex++;
            }
        }
        else {
            if (fallbackReader == null) {
                fallbackReader = new GridFileCellReader(new ExcelGridFileReader(file));
            }
            s = fallbackReader.nextCell();
        }
        return s;
    }

    public void close() {
        if (fallbackReader != null) {
            fallbackReader.close();
            fallbackReader = null;
        }
    }

    @SneakyThrows
    private boolean hasSharedStrings() {
        if (null == sharedStrings) {
            OPCPackage opcp = OPCPackage.open(file);
            XSSFReader xssfReader = new XSSFReader(opcp);
            sharedStrings = xssfReader.getSharedStringsTable();
            // revert closes the package without writing any changes back to the file.
            opcp.revert();
        }
        return null != sharedStrings && sharedStrings.getUniqueCount() > 0;
    }
}
