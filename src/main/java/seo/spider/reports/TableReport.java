/*
 * Exports a TableDataSource to a grid file: it sets the sheet base name, writes the column names
 * as headings and then writes every row in order. Cancellation is checked per heading and per
 * cell, and progress is reported once per row.
 */
package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Writes the current contents of a table to file
 */
public class TableReport extends GridReportTask {

    private final TableParams params;

    public TableReport(final TableParams params) {
        super(params.getTitle(), params.getFile(), params.getProgressListener());
        this.params = params;
    }

    @Override
    protected void writeBody(final GridFileWriter writer) {
        writer.setSheetBaseName(params.getSheetBaseName());
        writeHeadings(writer);
        writeRows(writer);
    }

    @SneakyThrows
    private void writeRows(final GridFileWriter writer) {
        // The row and column counts are read from the table on each pass. For example, row index 0
        // of 50 rows reports progress 1 of 50.
        for (int i = 0; i < params.getTable().getRowCount(); i++) {
            final SpiderTaskUpdate progress = new SpiderTaskUpdate(this.progressName, i + 1,
                params.getTable().getRowCount());
            params.getProgressListener().onProgress(progress);
            final List<String> rowContents = new LinkedList<>();
            for (int j = 0; j < params.getTable().getColumnCount(); j++) {
                final Object cellData = params.getTable().getValueAt(i, j);
                // Null cells become empty strings, so each row keeps one value per column.
                if (cellData == null) {
                    rowContents.add("");
                } else {
                    rowContents.add(cellData.toString());
                }
                checkCancelled(writer);
            }
            writer.writeValueLine(rowContents);
        }
    }

    @SneakyThrows
    private void writeHeadings(final GridFileWriter writer) {
        final List<String> headings = new LinkedList<>();
        for (int i = 0; i < params.getTable().getColumnCount(); i++) {
            final String heading = params.getTable().getColumnName(i);
            headings.add(heading);
            checkCancelled(writer);
        }
        writer.writeColumnHeadings(headings);
    }

}
