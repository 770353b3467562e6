/*
 * Operations a visualisation surface offers: reset, running scripts with a callback, loading HTML,
 * and exposing its node.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.scene.Node;

import uk.co.mivotor.utils.functional.Callback;

public interface Visualisation {
    void reset();
    void runScript(String script, Callback callback);
    void loadHtml(String html);
    Node getNode();
}
