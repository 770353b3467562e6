/*
 * Acts as a visualisation surface that shows only a centred text message on a white pane. Its
 * reset and script methods do nothing.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;

public class PlaceholderVisualisation implements Visualisation {
    private final StackPane placeholderPane;

    public PlaceholderVisualisation(String msg) {
        final Node node = PlaceholderUtils.createTextPlaceholder(msg, TextAlignment.CENTER);
        placeholderPane = new StackPane(node);
        placeholderPane.setStyle("-fx-background-color:white");
    }

    @Override
    public void reset() {

    }

    @Override
    public void runScript(String url, Callback callback) {

    }

    @Override
    public void loadHtml(String value) {

    }

    @Override
    public Node getNode() {
        return placeholderPane;
    }
}
