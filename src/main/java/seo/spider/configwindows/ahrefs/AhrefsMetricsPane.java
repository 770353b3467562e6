/*
 * Shows every Ahrefs metric as a check tree grouped by request level, with an estimate under it of
 * the API cost per URL for the current selection. Checked states come from the config when the
 * tree is built. Later check changes go through MetricsSelectionListener, which writes the
 * selection back to ahrefsConfig and calls updateDescription. The crawl estimate divides the rows
 * left on the account, pushed in through the shared rowsLeft property, by the rows each URL would
 * use.
 */
package seo.spider.configwindows.ahrefs;

import java.util.stream.Collectors;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;

import seo.spider.columndata.AhrefsColumns;
import seo.spider.columndata.AhrefsMetricsItem;
import seo.spider.config.SpiderAhrefsConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.AbstractCheckTreePanel;
import seo.spider.options.CheckTreeItems;
import seo.spider.options.FilterOption;
import seo.spider.ui.filter.DisableableTreeItem;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsRequestLevel;
import uk.co.mivotor.utils.utils.NumberFormat;

public class AhrefsMetricsPane extends AbstractCheckTreePanel {
    /**
     * Package-visible so that MetricsSelectionListener can write the chosen metrics into it.
     */
    final SpiderAhrefsConfig ahrefsConfig;
    /**
     * Rows left on the subscription; stays 0 until the account pane reports a value, so both URL
     * estimates read 0 until then.
     */
    private int crawlLimit;

    private AhrefsMetricsPane(SpiderConfig config, SimpleIntegerProperty rowsLeft) {
        super(
            "Select the metric items you would like to display. You can find details of each of these metric items " +
            "<a href='https://ahrefs.com/api/documentation'>here.</a>"
        );
        this.ahrefsConfig = config.getAhrefsConfig();
        rowsLeft.addListener((observer, oldValue, newValue) -> setCrawlLimit(newValue.intValue()));
    }

    public static AhrefsMetricsPane create(SpiderConfig config, SimpleIntegerProperty rowsLeft) {
        var pane = new AhrefsMetricsPane(config, rowsLeft);
        // The layout is built after the constructor has set ahrefsConfig, which createRootItem and
        // getDescriptionHtml both read.
        pane.buildLayout();
        return pane;
    }

    @Override
    public String getTitle() {
        return "Metrics";
    }

    @Override
    protected Node createExtraNode() {
        return null;
    }

    @Override
    protected String getDescriptionHtml() {
        var allSelectedMetrics = AhrefsColumns.sortedItems(ahrefsConfig);

        // The estimate text is hidden when no metric is selected.
        descriptionFlow.setVisible(!allSelectedMetrics.isEmpty());
        // Metrics whose level shares EXACT's API name form the best case, where all URLs sit on
        // one domain; the others only add requests in the worst case.
        long numberOfExactDomainRequests = allSelectedMetrics
            .stream()
            .filter(metric -> metric.getRequestLevel().getApiName().equals(AhrefsRequestLevel.EXACT.getApiName()))
            .count();
        long numberOfOtherRequests = allSelectedMetrics.size() - numberOfExactDomainRequests;
        long requestsBestCase = numberOfExactDomainRequests;
        long requestsWorstCase = allSelectedMetrics.size();
        // An HTTP-and-HTTPS metric doubles the best case. Example: three metrics, two matching
        // EXACT's API name, one of those at EXACT_HTTP_AND_HTTPS, gives best 2*2 = 4 and worst 1 +
        // 4 = 5; without that level the result would be 2 and 3.
        if (allSelectedMetrics.stream().anyMatch(metric -> metric.getRequestLevel() == AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS)) {
            requestsBestCase = requestsBestCase * 2;
            requestsWorstCase = numberOfOtherRequests + requestsBestCase;
        }
        // The worst case sums the row cost of every selected metric, while the best case below
        // sums only those that match EXACT's API name.
        long rowsUsedWorstCase = allSelectedMetrics
            .stream()
            .mapToInt(metric -> metric.getRequestLevel().costFor(metric.getRequesterType().createRequester()))
            .sum();
        long rowsUsedBestCase = allSelectedMetrics
            .stream()
            .filter(metric -> metric.getRequestLevel().getApiName().equals(AhrefsRequestLevel.EXACT.getApiName()))
            .mapToInt(metric -> metric.getRequestLevel().costFor(metric.getRequesterType().createRequester()))
            .sum();
        long urlsBestCase = 0L;
        // Skips the division when no rows are selected or no row count is known. The division
        // truncates, so 1000 rows at 3 rows per URL gives 333.
        if (rowsUsedBestCase != 0L && crawlLimit != 0) {
            urlsBestCase = crawlLimit / rowsUsedBestCase;
        }
        long urlsWorstCase = 0L;
        if (rowsUsedWorstCase != 0L && crawlLimit != 0) {
            urlsWorstCase = crawlLimit / rowsUsedWorstCase;
        }
        return
            "<font color='#686868'>" +
                "<b>Requests/URL:</b> "    + requestsBestCase  + " best, " + requestsWorstCase  + " worst </br>" +
                "<b>Rows/URL: </b> "       + rowsUsedBestCase  + " best, " + rowsUsedWorstCase  + " worst" +
                "</br><b>You can crawl: </b> " + NumberFormat.USER.format(urlsBestCase) + " best, " + NumberFormat.USER.format(urlsWorstCase) + " worst" +
                "</br></br>(Best - all URLs have same domain/subdomain. Worst - all URLs have different domain/subdomain)" +
            "</font>";
    }

    @Override
    protected DisableableTreeItem<FilterOption> createRootItem() {
        // Builds one group node per request level, in the enum's declaration order, each holding
        // the metrics at that level; a metric starts checked when the config already contains it.
        DisableableTreeItem<FilterOption> rootItem = CheckTreeItems.createItem("All Metric Groups", null, false, true);
        rootItem.setExpanded(true);
        for (AhrefsRequestLevel level : AhrefsRequestLevel.values()) {
            DisableableTreeItem<FilterOption> parentItem = CheckTreeItems.createChildItem(rootItem, level.getGroupName(), null, false, true);
            var filteredMetrics = AhrefsColumns.allItems().stream()
                .filter(item -> item.getRequestLevel() == level)
                .collect(Collectors.toList());
            for (AhrefsMetricsItem metricsItem : filteredMetrics) {
                CheckTreeItems.createChildItem(
                    parentItem,
                    metricsItem.getUserFacingName(),
                    metricsItem,
                    isMetricSelected(metricsItem),
                    true
                );
            }
        }
        return rootItem;
    }

    @Override
    protected ListChangeListener<TreeItem<FilterOption>> createCheckListener() {
        // The listener is bound to this pane so it can reach its tree, config and description.
        return new MetricsSelectionListener(this);
    }

    /**
     * Called by the rowsLeft listener; recomputes the description at once so the estimate follows
     * the account.
     */
    private void setCrawlLimit(int rowsLeft) {
        crawlLimit = rowsLeft;
        updateDescription();
    }

    /**
     * Matches on both API name and request level, so an item is checked only under the level it
     * was saved with.
     */
    private boolean isMetricSelected(AhrefsMetricsItem metricsItem) {
        return ahrefsConfig.getMetrics().stream().anyMatch(metric ->
            metric.getApiName().equals(metricsItem.getApiName()) &&
            metric.getRequestLevel() == metricsItem.getRequestLevel()
        );
    }
}
