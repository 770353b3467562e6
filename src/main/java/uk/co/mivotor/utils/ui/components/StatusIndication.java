/*
 * A label that shows a green check or a red cross at font size 20. Only the invalid state carries
 * a tooltip; the valid state passes an empty text to createTooltip, which gets null and so removes
 * any tooltip. Instances come only from the factory method and start valid.
 */
package uk.co.mivotor.utils.ui.components;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class StatusIndication {

    private final Label label = new Label();

    private StatusIndication() {
    }

    public static StatusIndication createValidStatusIndication() {
        StatusIndication result = new StatusIndication();
        result.setValid();
        return result;
    }

    public void setVisible(boolean visible) {
        label.setVisible(visible);
    }

    public void setValid() {
        applyStatus("✔", Color.GREEN, "");
    }

    public void setInvalid(String tooltipText) {
        applyStatus("✖", Color.RED, tooltipText);
    }

    public Node getComponent() {
        return label;
    }

    private void applyStatus(String text, Color color, String tooltipText) {
        label.setText(text);
        label.setFont(new Font(20));
        label.setTextFill(color);
        label.setTooltip(ComponentFactory.createTooltip(tooltipText));
    }
}
