/*
 * Shows crawled URLs as a collapsible directory tree, joining the tree controls of its base class
 * with the same GraphTreeJsonGenerator data the directory graph uses. Unlike the crawl tree, it
 * does not implement UrlVisJavaBridge.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.function.Consumer;

import javafx.stage.Window;

import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class DirectoryTreeVisualisation extends TreeVisControls  {
    private static final String directoryTreeTitle = UiStrings.menuVisualisationsDirectoryTreeTitle();

    private DirectoryTreeVisualisation(Window window, ResultsManager resultsManager) {
        // Loads the same page as the crawl tree; the data type set in initialiseChart is what
        // tells the two apart.
        super(window, directoryTreeTitle, "/visualisations/tree_graph/vis.html", resultsManager, TreeVisConfiguration::new);
    }

    public static void show(Window parent, ResultsManager resultsManager) {
        openOrFocus(directoryTreeTitle, () -> new DirectoryTreeVisualisation(parent, resultsManager));
    }

    public static void showNamed(Window parent, String node, ResultsManager resultsManager) {
        openNodeOrFocus(directoryTreeTitle, node, () -> new DirectoryTreeVisualisation(parent, resultsManager));
    }

    @Override
    protected void initialiseChart() {
        // Tells the shared page which kind of data follows.
        webController.setVisDataType(VisDataType.DIRECTORY);
    }

    @Override
    protected String getDescription() {
        return "This graph shows URLs in a directory tree structure. This view shows how the html files may be stored on your web server disk. You can choose to collapse or expand nodes to focus in on certain areas of the site. </br></br>The maximum number of nodes that can be displayed is 10000. You can however right click and select focus on any truncated nodes.";
    }

    @Override
    protected void generateData(SpiderURLList urlList, String baseUrl, RateLimitedMessageForwarder<Progress> progressForwarder, WasCancelledChecker cancelChecker, Consumer<CrawlMapResult> callback) {
        // A fresh generator is built per call, with a 10000 node cap matching the figure in
        // getDescription.
        new GraphTreeJsonGenerator(10000, baseUrl, urlList, crawlData, progressForwarder, cancelChecker).generateJson(callback);
    }

    @Override
    protected String getDefaultNode() {
        // Returns an empty string, as the directory graph does.
        return "";
    }
}
