/*
 * Holds one depth-table row as three JavaFX properties: depth, URI count and a preformatted
 * percent string. The fields are package-private so the table's cell factories can bind to them
 * and updates can set them in place.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Objects;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

public class DepthRow {
    final SimpleIntegerProperty depth;
    final SimpleIntegerProperty uriCount;
    final SimpleStringProperty percent;

    DepthRow(int depth, int uriCount, String percent) {
        this.depth = new SimpleIntegerProperty(depth);
        this.uriCount = new SimpleIntegerProperty(uriCount);
        this.percent = new SimpleStringProperty(percent);
    }

    public int getUriCount() {
        return uriCount.get();
    }

    public String getPercent() {
        return percent.get();
    }

    @Override
    public int hashCode() {
        // hashCode always throws, so rows must not go into hash-based sets or maps; only equals is
        // usable.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (this == obj) {
            isEqual = true;
        } else if (obj instanceof DepthRow) {
            DepthRow other = (DepthRow) obj;

            // Rows are equal when depth, count and percent all match, and Objects.equals lets two
            // null percents match.
            isEqual = depth.get() == other.depth.get() &&
                      uriCount.get() == other.uriCount.get() &&
                      Objects.equals(percent.get(), other.percent.get());
        }

        return isEqual;
    }
}
