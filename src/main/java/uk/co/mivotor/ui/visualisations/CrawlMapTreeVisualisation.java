/*
 * Shows the crawl map as a collapsible tree in an embedded page, using the tree controls of its
 * base class. Overrides supply the crawl-specific parts: the data type sent to the chart, the data
 * generation, the default node and the help text. Requests to open a URL are moved onto the FX
 * thread before the browser is opened.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class CrawlMapTreeVisualisation extends TreeVisControls implements UrlVisJavaBridge {
    private static final Logger logger = LogManager.getLogger(CrawlMapTreeVisualisation.class);
    /**
     * Also serves as the key passed to openOrFocus and openNodeOrFocus, so both show methods refer
     * to the same title.
     */
    private static final String crawlTreeTitle = UiStrings.menuVisualisationsCrawlTreeTitle();

    private CrawlMapTreeVisualisation(Window window, ResultsManager resultsManager) {
        // Each new window starts from a default TreeVisConfiguration.
        super(window, crawlTreeTitle, "/visualisations/tree_graph/vis.html", resultsManager, TreeVisConfiguration::new);
    }

    public static void show(Window parent, ResultsManager resultsManager) {
        // The constructor is private, so instances are created only through the suppliers handed
        // over here.
        openOrFocus(crawlTreeTitle, () -> new CrawlMapTreeVisualisation(parent, resultsManager));
    }

    public static void showNamed(Window parent, String node, ResultsManager resultsManager) {
        // node names the item to open on and is passed on with the same title that show uses.
        openNodeOrFocus(crawlTreeTitle, node, () -> new CrawlMapTreeVisualisation(parent, resultsManager));
    }

    @Override
    public void jsToJavaOpenInBrowser(String url) {
        // Deferred with Platform.runLater, so the caller returns before the browser is opened.
        Platform.runLater(() -> {
            navigateTo(url);
        });
    }

    @Override
    protected void initialiseChart() {
        webController.setVisDataType(VisDataType.CRAWL_MAP);
    }

    @Override
    protected String getDescription() {
        final StringBuilder message = new StringBuilder();
        message.append("This graph is similar to the ").append(ForceDirectedGraphVisualisation.graphTitle).append(" ");
        message.append("and shows how the SEO Spider performed the crawl but in a tree view. ");
        message.append("You can choose to collapse or expand nodes to focus in on certain areas of the crawl.");
        message.append(" </br></br>");
        // These figures are plain text; changing the cap in generateData does not update them.
        message.append("The maximum number of nodes that can be displayed is ").append(10000).append(" ");
        message.append("and the maximum crawl depth is ").append(100).append(". ");
        message.append("You can however right click and select focus on any truncated nodes. </br></br>");
        message.append("<strong>Note</strong> that for larger crawls the tree can get quite wide and it may be ");
        message.append("better to use the ").append(ForceDirectedGraphVisualisation.graphTitle).append(" ");
        message.append("graph in these cases.");
        return message.toString();
    }

    @Override
    protected void generateData(SpiderURLList urlList, String baseUrl, RateLimitedMessageForwarder<Progress> progressForwarder, WasCancelledChecker cancelChecker, Consumer<CrawlMapResult> callback) {
        // The 10000 cap matches the limit stated in getDescription. The config's showNonIndexable
        // boolean is mapped to the generator's YES/NO enum.
        CrawlMapJsonGenerator.generate(10000, baseUrl, getConfig().showNonIndexable() ? CrawlMapJsonGenerator.ShowNonIndexable.YES : CrawlMapJsonGenerator.ShowNonIndexable.NO, crawlData, progressForwarder, cancelChecker, callback);
    }

    @Override
    protected String getDefaultNode() {
        // Takes the address of the first URL in list order with crawl depth 0, or null if no URL
        // has depth 0.
        return allUrls.getList().stream().filter(r -> r.getCrawlDepth() == 0).findFirst().map(PageData::getAddress).orElse(null);
    }

    private void navigateTo(String url) {
        logger.info("open in browser " + url);
        BrowserOpener.open(url);
    }
}
