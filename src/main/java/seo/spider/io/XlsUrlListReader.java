/*
 * Reads strings from an Excel binary workbook by streaming its records and keeping the shared
 * string table. On the first nextString call, the whole Workbook stream is parsed with this object
 * as the listener. processRecord keeps the SST record. After that, nextString hands out the
 * table's unique strings in table order, one per call, and returns null once they run out. The
 * strings come from the table rather than from cells, so each distinct text is returned once.
 */
package seo.spider.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class XlsUrlListReader implements HSSFListener {

    private File file;
    private SSTRecord stringTable;
    private int index;

    public XlsUrlListReader(final File file) {
        this.file = file;
        stringTable = null;
        index = 0;
    }

    public String nextString() throws IOException {
        String s = null;

        // If the workbook has no SST record the table stays null, so every call parses the file
        // again and returns null.
        loadStringTable();
        if (stringTable != null) {
            if (index < stringTable.getNumUniqueStrings()) {
                s = stringTable.getString(index).toString();
                ++index;
            }
        }
        return s;
    }

    private void loadStringTable() throws IOException {
        if (stringTable == null) {
            try (final FileInputStream fis = new FileInputStream(file);
                    POIFSFileSystem fs = new POIFSFileSystem(fis);
                    final InputStream din = fs.createDocumentInputStream("Workbook")) {
                final HSSFRequest req = new HSSFRequest();
                req.addListenerForAllRecords(this);
                (new HSSFEventFactory()).processEvents(req, din);
            }
        }
    }

    @Override
    public void processRecord(final Record record) {
        // If more than one SST record arrives, the last one is kept.
        if (SSTRecord.sid == record.getSid()) {
            stringTable = (SSTRecord) record;
        }
    }

}
