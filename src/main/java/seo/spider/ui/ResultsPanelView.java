package seo.spider.ui;

import java.util.List;

import javafx.scene.Node;

import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.spider.SpiderCommands;
import seo.spider.spider.SpiderProgress;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Operations of a results panel
 */
public interface ResultsPanelView {

    /**
     * Set the panel in a busy state
     *
     * @param busy busy state
     */
    void setBusy(boolean busy);

    /**
     * Show the empty state of the panel
     */
    void showEmptyState();

    /**
     * Show that results are loading
     */
    void showLoading();

    /**
     * Show that results are no longer loading
     */
    void hideLoading();

    /**
     * Show the content of the panel
     */
    void showContent();

    /**
     * Show the error state of the panel
     */
    void showError();

    /**
     * Clear/reset the content in the panel
     *
     * @see #resetView()
     */
    void clearContent();

    /**
     * Fully reset the view of the panel to a default
     *
     * @see #clearContent()
     */
    void resetView();

    /**
     * Save the current state of the panel
     */
    void saveState();

    /**
     * Restore the saved state
     */
    void restoreState();

    /**
     * Clear the current active selection in this {@link ResultsPanelView}
     */
    void clearSelection();

    /**
     * Enable or disable the search/filter dialog for this panel
     *
     * @param enabled enable or disable search/filter
     */
    void setSearchEnabled(boolean enabled);

    /**
     * Update the filters of the panel
     */
    void updateFilters();

    /**
     * Set Results Filter dialog visible/hidden
     *
     * @param visible set visible or not
     */
    void setFilterVisible(boolean visible);

    /**
     * Enable or disable the sorting for this panel
     *
     * @param enabled enable or disable sorting
     */
    void setSortable(boolean enabled);

    /**
     * Enable or disable the editable property for this panel
     */
    void setEditable(boolean editable);

    /**
     * Load URLs
     *
     * @param urls URLs to load
     */
    void loadUrls(List<UrlListItem> urls);

    /**
     * Takes crawl progress from the spider.
     */
    void updateProgress(SpiderProgress progress);

    /**
     * Shows a general progress for non-crawl work.
     */
    void showProgress(Progress progress);

    /**
     * Sets the detail text for a progress already shown.
     */
    void setProgressDetail(Progress progress);

    /**
     * Update this panel to indicate that the crawl has started
     *
     * @param spider  spider commands
     * @param config  {@link SpiderConfig}
     * @param results current {@link ResultsManager}
     * @param api     Api manager
     */
    void start(SpiderCommands spider, SpiderConfig config, ResultsManager results, ApiManager api);

    /**
     * @return true if this panel currently has an active crawl
     */
    boolean isRunning();

    /**
     * @return the human-friendly title for this panel
     */
    String getTitle();

    /**
     * Retrieve the subtitle/description for this panel
     *
     * @return {@link String} subtitle
     */
    String getSubtitle();

    /**
     * Retrieve the help text for this panel
     *
     * @return {@link String} help text
     */
    String getHelpText();

    /**
     * Returns the selection state of this panel
     *
     * @return {@link ActivityState} model
     */
    ActivityState getSelection();

    /**
     * Get the nodes of this panel
     *
     * @return list of nodes
     */
    List<Node> getNodes();
}
