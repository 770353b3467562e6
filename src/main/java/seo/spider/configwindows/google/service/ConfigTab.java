package seo.spider.configwindows.google.service;

import javafx.scene.layout.BorderPane;

/**
 * Generic interface for config tabs.
 */
public interface ConfigTab {

    /**
     * @return Root pane for the tab
     */
    BorderPane getPane();

    /**
     * @return Typically the title of the tab pane.
     */
    String getTitle();

    String getDescription();

    /**
     * Enables or disables any controls for this tab.
     *
     * @param enabled If true controls enabled, if false, disabled.
     */
    void setEnabled(boolean enabled);

    /**
     * @return ID of the tab
     */
    default String getTabId() {
        // Null means the tab has no ID.
        return null;
    }

}
