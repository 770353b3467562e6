/*
 * Carries the inputs for exporting one table: the title, the table data source, the output file,
 * the progress listener and the sheet base name.
 */
package seo.spider.reports;

import java.io.File;

import seo.spider.ui.TableDataSource;

public class TableParams {

    private final String title;
    private final TableDataSource table;
    private final File file;
    private final ReportListener progressListener;
    /**
     * Passed to the writer by TableReport before any headings are written.
     */
    private final String sheetBaseName;

    public TableParams(final String title,
                       final TableDataSource table,
                       final File file,
                       final ReportListener progressListener,
                       final String sheetBaseName) {
        this.title = title;
        this.table = table;
        this.file = file;
        this.progressListener = progressListener;
        this.sheetBaseName = sheetBaseName;
    }

    public String getTitle() {
        return title;
    }

    public TableDataSource getTable() {
        return table;
    }

    public File getFile() {
        return file;
    }

    public ReportListener getProgressListener() {
        return progressListener;
    }

    public String getSheetBaseName() {
        return sheetBaseName;
    }

}
