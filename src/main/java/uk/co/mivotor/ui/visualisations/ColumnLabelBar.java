/*
 * Shows three text labels in one GridPane row, aligned left, centre and right across columns of
 * 33, 34 and 33 percent. Callers place getNode() in a scene, then set each label's text
 * independently or blank all three with clear().
 */
package uk.co.mivotor.ui.visualisations;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;

public class ColumnLabelBar {

    private final GridPane grid;

    private final Label centerLabel;
    private final Label leftLabel;
    private final Label rightLabel;

    public ColumnLabelBar() {
        grid = new GridPane();
        centerLabel = new Label("");
        leftLabel = new Label("");
        rightLabel = new Label("");

        // Padding is 2 pixels above and below and 5 pixels at each side.
        grid.setPadding(new Insets(2, 5, 2, 5));
        // The three percentages add up to 100, so the columns always split the full width between
        // them.
        grid.getColumnConstraints().add(createColumnConstraints(33f, HPos.LEFT));
        grid.getColumnConstraints().add(createColumnConstraints(34f, HPos.CENTER));
        grid.getColumnConstraints().add(createColumnConstraints(33f, HPos.RIGHT));
        // Each label's place comes from its column index, not from the order of the add calls, so
        // index 1 is the middle.
        grid.add(centerLabel, 1, 0);
        grid.add(leftLabel, 0, 0);
        grid.add(rightLabel, 2, 0);
    }

    public Node getNode() {
        return grid;
    }

    public void setLeftText(final String text) {
        leftLabel.setText(text);
    }

    public void setCenterText(final String text) {
        centerLabel.setText(text);
    }

    public void setRightText(final String text) {
        rightLabel.setText(text);
    }

    public void clear() {
        leftLabel.setText("");
        centerLabel.setText("");
        rightLabel.setText("");
    }

    private ColumnConstraints createColumnConstraints(final double percentage, final HPos alignment) {
        ColumnConstraints constraints = new ColumnConstraints();
        constraints.setPercentWidth(percentage);
        constraints.setHalignment(alignment);
        return constraints;
    }
}
