/*
 * Holds one visualisation's state: its configuration, page URL, drawing surface, search text,
 * search field and selected node. The URL and surface are fixed at construction; the configuration
 * and the three search values can be changed.
 */
package uk.co.mivotor.ui.visualisations;

public class VisSession {
    private VisConfiguration configuration;
    private String url;
    private final Visualisation surface;
    /**
     * The three search values start as empty strings, and clearSearchAndSelection returns them to
     * that.
     */
    private String searchText = "";
    private String searchField = "";
    private String selectedNode = "";

    public VisSession(VisConfiguration configuration, String url, Visualisation surface) {
        this.configuration = configuration;
        this.url = url;
        this.surface = surface;
    }

    public Visualisation getSurface() {
        return surface;
    }

    public VisConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Swaps the reference; anyone still holding the previous configuration object keeps that one.
     */
    public void setConfiguration(VisConfiguration configuration) {
        this.configuration = configuration;
    }

    public String getUrl() {
        return url;
    }

    public String getSearchField() {
        return searchField;
    }

    public void setSearchField(String searchField) {
        this.searchField = searchField;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(String selectedNode) {
        this.selectedNode = selectedNode;
    }

    public void clearSearchAndSelection(){
        this.searchText = "";
        this.searchField = "";
        this.selectedNode = "";
    }
}
