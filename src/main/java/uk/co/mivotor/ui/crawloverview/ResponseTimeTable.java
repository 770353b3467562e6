/*
 * Owns a table of three columns, none sortable, with one row per used response-time bucket, backed
 * by an observable row list. refreshRows matches that list to the tracker's buckets: it updates
 * existing rows in place, appends new ones and drops the surplus. clearRows empties the list so
 * the next refresh rebuilds it.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;

import seo.spider.results.InlinkStatsTracker;

/**
 * Helper class for {@link ResponseTimesTab} which owns the table
 * and creates rows.
 */
class ResponseTimeTable
{
    private final InlinkStatsTracker results;
    private final TableView<ResponseTimeRow> table;
    /**
     * Backing list set as the table's items; row i holds bucket i.
     */
    private final ObservableList<ResponseTimeRow> rows;

    ResponseTimeTable(InlinkStatsTracker results)
    {
        this.results = results;
        this.rows = FXCollections.observableArrayList();
        this.table = createTable();
    }


    void clearRows()
    {
        rows.clear();
    }


    Node getTable()
    {
        return table;
    }


    void refreshRows()
    {
        // Only the first getUsedBucketCount buckets get rows.
        int bucketCount = results.getLinkTracker().getUsedBucketCount();
        for (int bucket = 0; bucket < bucketCount; bucket++)
        {
            int count = results.getLinkTracker().getBuckets()[bucket];
            // Bucket b is labelled "b - b+1", except bucket 10, which is labelled "10+". For
            // example, bucket 3 gives "3 - 4".
            String timeLabel = (bucket != 10) ? bucket + " - " + (bucket + 1) : bucket + "+";
            String percent = String.valueOf(results.getLinkTracker().getPercentage(bucket));
            ResponseTimeRow newRow = new ResponseTimeRow(timeLabel, count, percent);

            // Existing rows are updated through their properties, so the table keeps the same row
            // objects.
            if (bucket < rows.size())
            {
                ResponseTimeRow oldRow = rows.get(bucket);
                // Skips the property writes when equals reports the row as unchanged.
                if (!oldRow.equals(newRow))
                {
                    oldRow.getLabel().set(newRow.getLabel().getValue());
                    oldRow.getCount().set(newRow.getCount().getValue());
                    oldRow.getPercent().set(newRow.getPercent().getValue());
                }
            }
            else
            {
                rows.add(newRow);
            }
        }

        // Drop any extra rows.
        int extraRows = rows.size() - bucketCount;
        // After the loop the list holds at least bucketCount rows, so extraRows is zero or more.
        // For example, 8 rows and 6 buckets removes indexes 6 and 7.
        rows.remove(rows.size() - extraRows, rows.size());

        // Forces the cells to redraw after the in-place property changes.
        table.refresh();
    }


    private TableView<ResponseTimeRow> createTable()
    {
        TableView<ResponseTimeRow> table = new TableView<>();
        // An empty VBox as placeholder leaves a blank area instead of the default no-content text.
        table.setPlaceholder(new VBox());
        TableColumn<ResponseTimeRow, String> name = new TableColumn<>("Response Time (In Seconds)");
        name.setCellValueFactory(row -> row.getValue().getLabel());
        TableColumn<ResponseTimeRow, Integer> value = new TableColumn<>("Number of URI");
        // asObject wraps the int property as the Integer value that the column type needs.
        value.setCellValueFactory(row -> row.getValue().getCount().asObject());
        TableColumn<ResponseTimeRow, String> percent = new TableColumn<>("% of Total");
        percent.setCellValueFactory(row -> row.getValue().getPercent());

        table.getColumns().add(name);
        table.getColumns().add(value);
        table.getColumns().add(percent);
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        // Large maximum widths in a 100:60:40 ratio, used with the constrained resize policy set
        // above, share the width among the three columns.
        name.setMaxWidth(1024L * 1024 * 1024 * 100);
        value.setMaxWidth(1024L * 1024 * 1024 * 60);
        percent.setMaxWidth(1024L * 1024 * 1024 * 40);

        // Prevent sorting.
        table.getColumns().forEach(column -> column.setSortable(false));

        table.setItems(rows);

        return table;
    }
}
