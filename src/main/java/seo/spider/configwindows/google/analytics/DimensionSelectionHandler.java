/*
 * Reacts to a dimension combo's action by storing the selected dimension on the combo's header,
 * then asking the config to sync its metrics with the new dimensions.
 */
package seo.spider.configwindows.google.analytics;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GADimension;

class DimensionSelectionHandler implements EventHandler<ActionEvent> {
    final GAColumnHeader header;
    final SpiderGAConfig config;
    final ComboBox<GADimension> combo;
    final DimensionModel model;

    DimensionSelectionHandler(DimensionModel model, GAColumnHeader header, SpiderGAConfig config,
                              ComboBox combo) {
        this.model = model;
        this.header = header;
        this.config = config;
        // The combo arrives as a raw ComboBox and is kept in the typed field, so its items must be
        // GADimension values.
        this.combo = combo;
    }


    @SuppressWarnings("unused")
    public void onSelect(ActionEvent e) {
        GADimension dimension = combo.getSelectionModel()
                .getSelectedItem();
        int index = DimensionModel.indexOf(combo.getItems(), dimension);
        // The header is updated before the sync so that the config sees the new dimension when it
        // runs.
        header.setDimension(dimension);
        config.syncMetricsWithDimensions();
    }

    @Override
    public void handle(ActionEvent event) {
        onSelect(event);
    }
}
