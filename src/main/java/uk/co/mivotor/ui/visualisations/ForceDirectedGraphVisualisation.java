/*
 * Shows the crawl map as a force-directed graph, supplying the crawl data, default node and help
 * text to the shared force-directed controls. Its title is also read by
 * CrawlMapTreeVisualisation's description. The static show methods are the only way to create an
 * instance.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.function.Consumer;

import javafx.stage.Window;

import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class ForceDirectedGraphVisualisation extends ForceDirectedGraphControls {
    /**
     * Package-private so the crawl tree's description can name this view.
     */
    static final String graphTitle = UiStrings.menuVisualisationsForceDirectedCrawlTitle();

    private ForceDirectedGraphVisualisation(Window window, ResultsManager resultsManager) {
        // Starts from a plain FddVisConfiguration, unlike the directory graph, which overrides
        // layout defaults.
        super(graphTitle, "/visualisations/force_directed_graph/vis.html", window, resultsManager, FddVisConfiguration::new);
    }

    public static void show(Window parent, ResultsManager resultsManager) {
        openOrFocus(graphTitle, () -> new ForceDirectedGraphVisualisation(parent, resultsManager));
    }

    public static void showNamed(Window parent, String node, ResultsManager resultsManager) {
        openNodeOrFocus(graphTitle, node, () -> new ForceDirectedGraphVisualisation(parent, resultsManager));
    }

    @Override
    protected void initialiseChart() {
        webController.setVisDataType(VisDataType.CRAWL_MAP);
        // Seeds the search text with the configured scale item's label, as the directory graph
        // does.
        getCurrentState().setSearchText(getScaleItemLabel(getConfig().getScaleItem()));
    }

    @Override
    protected void generateData(SpiderURLList urlList, String baseUrl, RateLimitedMessageForwarder<Progress> progressForwarder, WasCancelledChecker cancelChecker, Consumer<CrawlMapResult> callback) {
        // Same call as the crawl tree: a 10000 node cap, with the show-non-indexable flag
        // converted to the generator's enum.
        CrawlMapJsonGenerator.generate(10000, baseUrl, getConfig().showNonIndexable() ? CrawlMapJsonGenerator.ShowNonIndexable.YES : CrawlMapJsonGenerator.ShowNonIndexable.NO, crawlData, progressForwarder, cancelChecker, callback);
    }

    @Override
    protected String getDefaultNode() {
        // Takes the address of the first depth-0 URL in list order, or null when there is none.
        return allUrls.getList().stream().filter(r -> r.getCrawlDepth() == 0).findFirst().map(PageData::getAddress).orElse(null);
    }

    @Override
    protected String getDescription() {
        final StringBuilder message = new StringBuilder();
        message.append("This graph shows how the SEO Spider performed the crawl using a force directed graph. ");
        message.append("You can choose to collapse or expand nodes to focus in on certain areas of the crawl.");
        message.append(" </br></br>");
        message.append("The maximum number of nodes that can be displayed is ").append(10000).append(" ");
        message.append("and the maximum crawl depth is ").append(100).append(". ");
        message.append("You can however right click and select focus on any truncated nodes.");
        return message.toString();
    }
}
