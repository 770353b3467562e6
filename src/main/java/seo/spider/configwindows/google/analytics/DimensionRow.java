/*
 * Holds one table row: a metric's name and its dimension combo, each wrapped in a JavaFX property
 * so table columns can use them as cell values.
 */
package seo.spider.configwindows.google.analytics;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.ComboBox;

import seo.spider.googleanalytics.GADimension;

public class DimensionRow {

    private final SimpleStringProperty nameProperty;
    private final SimpleObjectProperty<ComboBox<GADimension>> comboProperty;

    public DimensionRow(String name, ComboBox<GADimension> combo) {
        nameProperty = new SimpleStringProperty(name);
        comboProperty = new SimpleObjectProperty<>(combo);
    }

    /**
     * Returns the same property object on each call, and the "Metric Item" column's cell value
     * factory reads it.
     */
    public SimpleStringProperty name() {
        return nameProperty;
    }

    public SimpleObjectProperty<ComboBox<GADimension>> combo() {
        return comboProperty;
    }
}
