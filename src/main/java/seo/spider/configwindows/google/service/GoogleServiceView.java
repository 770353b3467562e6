package seo.spider.configwindows.google.service;

import javafx.scene.Node;

/**
 * The controls for choosing what a connected Google account is queried for.
 */
public interface GoogleServiceView {
    /**
     * Returns the root node that the caller places in its own layout.
     */
    Node buildView();
}
