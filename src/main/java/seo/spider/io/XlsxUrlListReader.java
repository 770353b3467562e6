package seo.spider.io;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;

/**
 * Reads the text values of an .xlsx workbook, the counterpart of XlsUrlListReader for the newer
 * format: each unique shared string once, in table order.
 */
public class XlsxUrlListReader {

    private final File file;
    /**
     * The workbook's shared strings; null until loaded.
     */
    private List<String> strings;
    private int index;

    public XlsxUrlListReader(final File file) {
        this.file = file;
        strings = null;
        index = 0;
    }

    public String nextValue() throws IOException {
        // The first call reads the whole workbook.
        loadStrings();
        // Null once every string has been returned, and at once for a workbook without shared
        // strings.
        return index < strings.size() ? strings.get(index++) : null;
    }

    /**
     * The workbook is read whole and closed on the first value, so this only drops the strings.
     */
    public void close() {
        // A later nextValue reopens the file and starts again from the first string.
        strings = null;
        index = 0;
    }

    private void loadStrings() throws IOException {
        if (strings == null) {
            strings = new ArrayList<>();
            // Opened with READ access, so closing the package does not write the file back.
            try (OPCPackage pkg = OPCPackage.open(file, PackageAccess.READ)) {
                final SharedStringsTable table = new XSSFReader(pkg).getSharedStringsTable();
                if (table != null) {
                    // Only the shared strings table is read, so numeric cells and inline strings
                    // are never returned.
                    for (int i = 0; i < table.getUniqueCount(); i++) {
                        strings.add(table.getItemAt(i).getString());
                    }
                }
            } catch (OpenXML4JException e) {
                // strings is already set at this point, so after a failure later calls return
                // whatever was read and do not retry.
                throw new IOException(e);
            }
        }
    }
}
