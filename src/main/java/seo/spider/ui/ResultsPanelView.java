package seo.spider.ui;

import java.net.MalformedURLException;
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
     * Called when the panel is shown or hidden
     *
     * @param active whether the panel is the one shown
     */
    void setActive(boolean active);

    /**
     * Get the nodes of this panel
     *
     * @return list of nodes
     */
    List<Node> getNodes();

    /**
     * Show that a crawl is running
     */
    void showLoading();

    /**
     * Show that the crawl is paused and can be resumed
     */
    void showResumedState();

    /**
     * Show the empty state of the panel, with nothing crawled
     */
    void showStartState();

    /**
     * Show that a paused crawl is running again
     */
    void showStoppingState();

    /**
     * Show that the crawl has finished
     */
    void showStoppedState();

    void disableControls();

    void enableControls();

    /**
     * Clear the analysis progress
     */
    void resetProgress();

    /**
     * Lock the controls while a crawl loads
     */
    void lockControls();

    /**
     * Show the state after a crawl has loaded
     *
     * @param paused whether the loaded crawl was paused
     */
    void showPausedOrStart(boolean paused);

    /**
     * Lock the controls while a crawl saves
     */
    void lockControlsAfterStop();

    void enableControlsWhenFinished(boolean completed);

    /**
     * Takes crawl progress from the spider.
     */
    void updateCrawlProgress(SpiderProgress progress);

    /**
     * Shows the progress of the API requests.
     */
    void setProgressValue(Progress progress);

    /**
     * Shows the progress of crawl analysis.
     */
    void setProgressTotal(Progress progress);

    void setIndeterminate(boolean indeterminate);

    void setProgressActive(boolean active);

    /**
     * Clear/reset the input data in the panel
     */
    void clearData();

    /**
     * @return true if the input allows a crawl to start
     */
    boolean isInputValid();

    /**
     * Retrieve the message shown when the input is not valid
     *
     * @return {@link String} message
     */
    String getErrorMessage();

    /**
     * @return the title shown when the input is not valid
     */
    String getErrorTitle();

    /**
     * Load URLs
     *
     * @param urls URLs to load
     */
    void onUrlsLoaded(List<UrlListItem> urls);

    /**
     * Returns what the user interface offers in this panel's mode
     *
     * @return {@link ActivityState} model
     */
    ActivityState createSpiderOptions();

    /**
     * Start the crawl of this panel's input
     *
     * @param spider  spider commands
     * @param config  {@link SpiderConfig}
     * @param results current {@link ResultsManager}
     * @param api     Api manager
     */
    void configureSpider(SpiderCommands spider, SpiderConfig config, ResultsManager results, ApiManager api)
            throws MalformedURLException;

    /**
     * @return the text the user entered
     */
    String getInputText();
}
