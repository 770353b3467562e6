package uk.co.mivotor.ui.crawloverview;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;

import seo.spider.results.InlinkStatsTracker;
import seo.spider.results.PercentageUtils;

/**
 * Contains a table of crawl depths. The table contains 3 columns named "Depth (Clicks from Start URL)",
 * "Number of URI" and "% of Total". For each row in the table the depth number is shown along with a count of the
 * urls at that depth and the percent that it represents.
 * <p>
 * The {@link #update()} method should be called to update the contents of the table with the current results.
 */
class DepthTable {
    private final InlinkStatsTracker results;
    private final TableView<DepthRow> table;
    private final ObservableList<DepthRow> rows = FXCollections.observableArrayList();

    DepthTable(InlinkStatsTracker results) {
        this.results = results;
        this.table = createTable();
    }

    /**
     * Removes all of the elements within this tables data.
     */
    void clear() {
        rows.clear();
    }

    Node getNode() {
        return table;
    }

    /**
     * Updates this information within this table and causes it to refresh its view.
     */
    void update() {
        // Rows are updated in place and only appended or trimmed at the end, so the table keeps
        // its existing row objects between refreshes.
        int depthCount = getDepthCount();

        for (int depth = 0; depth < depthCount; depth++) {
            int uriCount = results.getDepthCounts()[depth];
            // Falls back to "0.0" when the file count is zero, so no percentage is computed.
            String percent = "0.0";

            if (results.getFileCount() != 0) {
                percent = String.valueOf(PercentageUtils.percentage(uriCount, results.getFilteredCount()));
            }

            DepthRow row = new DepthRow(depth, uriCount, percent);

            if (depth < rows.size()) {
                final DepthRow existingRow = rows.get(depth);

                // Only changed values are written back, which keeps unchanged rows from firing
                // property events.
                if (!existingRow.equals(row)) {
                    existingRow.uriCount.set(row.getUriCount());
                    existingRow.percent.set(row.getPercent());
                }
            } else {
                rows.add(row);
            }
        }

        // Drops any trailing rows beyond the current depth count. For example, 5 rows with a depth
        // count of 3 removes indexes 3 and 4.
        int rowsToRemove = rows.size() - depthCount;
        rows.remove(rows.size() - rowsToRemove, rows.size());
        table.refresh();
    }

    TableView<DepthRow> createTable() {
        final TableView<DepthRow> tableView = new TableView<>();
        tableView.setPlaceholder(new VBox());

        final TableColumn<DepthRow, Integer> depthCol = new TableColumn<>("Depth (Clicks from Start URL)");
        depthCol.setCellValueFactory(features -> features.getValue().depth.asObject());

        final TableColumn<DepthRow, Integer> uriCol = new TableColumn<>("Number of URI");
        uriCol.setCellValueFactory(features -> features.getValue().uriCount.asObject());

        final TableColumn<DepthRow, String> percentCol = new TableColumn<>("% of Total");
        percentCol.setCellValueFactory(features -> features.getValue().percent);

        tableView.getColumns().add(depthCol);
        tableView.getColumns().add(uriCol);
        tableView.getColumns().add(percentCol);

        tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        final double weight = 1;
        // With a constrained resize policy, very large maximum widths act as proportions. The
        // columns share the width in the ratio 100:60:40, that is 50%, 30% and 20%.
        depthCol.setMaxWidth(100 * Math.pow(1024, 3) * weight);
        uriCol.setMaxWidth(60 * Math.pow(1024, 3) * weight);
        percentCol.setMaxWidth(40 * Math.pow(1024, 3) * weight);
        tableView.getColumns().forEach(col -> col.setSortable(false));

        tableView.setItems(rows);
        return tableView;
    }

    /**
     * Returns one more than the highest index, above 0, whose count is positive. For counts
     * {4,0,7,0} this is 3.
     */
    private int getDepthCount() {
        int numberToSkip = 0;
        int[] counts = results.getDepthCounts();

        for (int i = counts.length - 1; i > 0; i--) {
            if (counts[i] > 0) {
                numberToSkip = i + 1;
                break;
            }
        }

        return numberToSkip;
    }
}
