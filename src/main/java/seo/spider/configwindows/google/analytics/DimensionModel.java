/*
 * Builds the dimension choosers for the config's valid dimension headers. Each header gets one
 * combo box, filled with the dimensions allowed for that header's group and wired to a
 * DimensionSelectionHandler that writes choices back to the header. The headers and combos lists
 * run in parallel, so entry i of one belongs to entry i of the other, and DimensionTable reads
 * them pair by pair.
 */
package seo.spider.configwindows.google.analytics;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GADimension;
import seo.spider.googleanalytics.columns.GAMetricGroupDimensions;

import uk.co.mivotor.utils.ui.components.PrefixSelectionComboBox;

class DimensionModel {

    private List<GAColumnHeader>                        headers;
    private List<ComboBox<GADimension>>                  combos;

    public DimensionModel(SpiderGAConfig config) {
        headers = config.getValidDimensions();
        combos = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            GAColumnHeader header = headers.get(i);
            List<GADimension> dimensions = GAMetricGroupDimensions
                    .dimensionsFor(header.getGroup());
            ComboBox<GADimension> combo = new PrefixSelectionComboBox<>();
            combo.getItems()
                    .addAll(dimensions);
            combo.setOnAction(new DimensionSelectionHandler(this, header, config, combo));
            combo.getSelectionModel()
                    .selectFirst();
            // Lets the combo widen to fill the table cell it is placed in.
            combo.setMaxWidth(Double.MAX_VALUE);
            combos.add(combo);
        }
    }

    public List<GAColumnHeader> getHeaders() {
        return headers;
    }

    public List<ComboBox<GADimension>> getCombos() {
        return combos;
    }

    /**
     * Linear search by equals. If nothing matches, the loop runs out and the result is
     * items.size(). Example: items [A, B] give 1 for B and 2 for C.
     */
    public static int indexOf(List<GADimension> items, GADimension dimension) {
        int i = 0;
        for (i = 0; i < items.size(); i++) {
            if (items.get(i)
                    .equals(dimension)) {
                break;
            }
        }
        return i;
    }
}
