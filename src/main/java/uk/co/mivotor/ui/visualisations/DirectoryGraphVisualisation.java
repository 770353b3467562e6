/*
 * Shows crawled URLs as a directory hierarchy drawn with the force-directed graph page. It builds
 * its data with GraphTreeJsonGenerator rather than the crawl-map generator. It starts from its own
 * layout defaults from createDefaultConfiguration and, like the other views, can only be created
 * through its static show methods.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class DirectoryGraphVisualisation extends ForceDirectedGraphControls implements UrlVisJavaBridge {
    private static final Logger logger = LogManager.getLogger(DirectoryGraphVisualisation.class);
    private static final String directoryGraphTitle = UiStrings.menuVisualisationsForceDirectedDirectoryTreeTitle();

    private DirectoryGraphVisualisation(Window window, ResultsManager resultsManager) {
        // Uses the factory below rather than FddVisConfiguration::new, so this view starts with
        // different layout values from the crawl graph.
        super(directoryGraphTitle, "/visualisations/force_directed_graph/vis.html", window, resultsManager, DirectoryGraphVisualisation::createDefaultConfiguration);
    }

    public static void show(Window parent, ResultsManager resultsManager) {
        openOrFocus(directoryGraphTitle, () -> new DirectoryGraphVisualisation(parent, resultsManager));

    }

    public static void showNamed(Window parent, String node, ResultsManager resultsManager) {
        openNodeOrFocus(directoryGraphTitle, node, () -> new DirectoryGraphVisualisation(parent, resultsManager));
    }

    @Override
    public void jsToJavaOpenInBrowser(String url) {
        logger.info("open in browser " + url);
        // The URL is logged on the calling thread; only opening the browser is deferred to the FX
        // thread.
        Platform.runLater(() -> BrowserOpener.open(url));
    }

    @Override
    protected void initialiseChart() {
        webController.setVisDataType(VisDataType.DIRECTORY);
        // After the data type is set, the current state's search text is seeded with the label of
        // the configured scale item.
        getCurrentState().setSearchText(getScaleItemLabel(getConfig().getScaleItem()));
    }

    @Override
    protected void generateData(SpiderURLList urlList, String baseUrl, RateLimitedMessageForwarder<Progress> progressForwarder, WasCancelledChecker cancelChecker, Consumer<CrawlMapResult> callback) {
        // A new generator is built on each call. Its 10000 node cap and its default depth limit of
        // 100 bound the tree, and the callback receives either the JSON or a cancelled result.
        new GraphTreeJsonGenerator(10000, baseUrl, urlList, crawlData, progressForwarder, cancelChecker).generateJson(callback);
    }

    @Override
    protected String getDefaultNode() {
        // Gives an empty default node, whereas the crawl-map views look up a depth-0 URL.
        return "";
    }

    @Override
    protected String getDescription() {
        return "This graph shows URLs in a directory tree structure. This view shows how the html files may be stored on your web server disk. You can choose to collapse or expand nodes to focus in on certain areas of the site. </br></br>The maximum number of nodes that can be displayed is 10000. You can however right click and select focus on any truncated nodes.";
    }

    /**
     * Changes four values on a fresh configuration; every other setting keeps
     * FddVisConfiguration's default.
     */
    private static FddVisConfiguration createDefaultConfiguration(){
        final FddVisConfiguration config = new FddVisConfiguration();
        config.setTextDisplayDepth(3);
        config.setNodeOverlap(0.5f);
        config.setLineDistance(94);
        config.setNodeSeparation(-184);
        return config;
    }
}
