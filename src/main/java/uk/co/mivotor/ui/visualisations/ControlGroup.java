/*
 * Holds a list of UI nodes together with the Resettable that restores them from a configuration of
 * type T. It only stores and returns the two values it was built with.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.List;

import javafx.scene.Node;

public class ControlGroup<T> {
    private final List<Node> nodes;
    private final Resettable<T> resetter;

    public ControlGroup(List<Node> nodes, Resettable<T> resetter) {
        this.nodes = nodes;
        this.resetter = resetter;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public Resettable<T> getResetter() {
        return resetter;
    }
}
