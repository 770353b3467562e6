/*
 * Shows the dimension choices as a two-column table with one row per header, putting the header's
 * GA name beside its combo box. Rows live in one observable list that is bound to the table once.
 * Because of this, populate can clear and refill the list from a fresh DimensionModel and the
 * table redraws without being rebuilt.
 */
package seo.spider.configwindows.google.analytics;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GADimension;

class DimensionTable {

    private final TableView<DimensionRow>        table;
    private final ObservableList<DimensionRow>   items = FXCollections.observableArrayList();

    public DimensionTable(DimensionModel model) {
        this.table = createTable();
        populate(model);
    }

    public TableView<DimensionRow> getTable() {
        return table;
    }

    public void update(SpiderGAConfig config) {
        // A new model means new combos built from the current config, and these replace the old
        // rows.
        populate(new DimensionModel(config));
    }

    private void populate(DimensionModel model) {
        items.clear();
        for (int i = 0; i < model.getHeaders().size(); i++) {
            List<GAColumnHeader> headers = model.getHeaders();
            ComboBox<GADimension> combo = model.getCombos()
                    .get(i);
            // Finds the header's current dimension among the combo's items. When the dimension is
            // absent, indexOf returns the item count.
            int index = DimensionModel.indexOf(combo.getItems(), headers.get(i)
                    .getDimension());
            combo.getSelectionModel()
                    .select(index);
            // Each row is labelled with the header's GA name and shares its combo object with the
            // model.
            DimensionRow row = new DimensionRow(model.getHeaders()
                    .get(i)
                    .getGaName(), model.getCombos()
                    .get(i));
            items.add(row);
        }
    }

     private TableView<DimensionRow> createTable() {
         TableView<DimensionRow> table = new TableView<>();
         // With no selection model, rows cannot be selected and only the combos respond.
         table.setSelectionModel(null);
         table.setFixedCellSize(30);
         TableColumn<DimensionRow, String> metricCol = new TableColumn<>("Metric Item");
         metricCol.setSortable(false);
         metricCol.setStyle("-fx-alignment: CENTER-LEFT;");
         metricCol.setCellValueFactory(cellData -> cellData.getValue().name());
         TableColumn<DimensionRow, ComboBox<GADimension>> dimensionCol = new TableColumn<>("Dimension");
         dimensionCol.setSortable(false);
         dimensionCol.setStyle("-fx-alignment: CENTER-LEFT;");
         // The cell value is the ComboBox itself. The default cell factory shows a Node value as
         // the cell's graphic, so the live combo appears in the column.
         dimensionCol.setCellValueFactory(cellData -> cellData.getValue().combo());
         table.getColumns().add(metricCol);
         table.getColumns().add(dimensionCol);
         table.setItems(items);
         // Columns split the table width between them instead of leaving a blank filler column.
         table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
         return table;
     }
}
