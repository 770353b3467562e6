package uk.co.mivotor.ui.crawloverview;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.OverviewChartData;
import seo.spider.seoelements.SeoElement;

import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;

/**
 * Displays a bar graph or pie chart for the element selected in the overview, or a placeholder when there is
 * no graph to show.
 */
class OverviewChartPanel {
    private final static Logger logger = LogManager.getLogger(OverviewChartPanel.class);
    private ResultsManager results;
    private SeoElement currentElement;
    private VBox container;
    private VBox chartArea;
    /**
     * Holds the message of the placeholder now shown. An empty string means the chart area is
     * shown instead.
     */
    private String currentMessage = "";

    private final OverviewChart chart;

    OverviewChartPanel(ResultsManager results) {
        this.results = results;
        this.chartArea = new VBox();

        VBox.setVgrow(chartArea, Priority.ALWAYS);

        this.chart = new OverviewChart();
        this.container = new VBox(10);
        container.getStylesheets().add(OverviewChartPanel.class.getResource("/css/charts.css").toExternalForm());
        showPlaceholder("No Data for graph. Start a crawl first.");
    }

    void setData(OverviewSelectionHandler overviewTabData) {
        this.chart.setSelector(overviewTabData);
    }

    Node getNode() {
        return container;
    }

    /**
     * Removes all graphs and uses the empty graph placeholder panel instead.
     */
    void clearChart() {
        hideCharts();
        currentElement = null;
        showPlaceholder("Click on an SEO Element to display a graph.");
    }

    /**
     * Obtains and displays a graph for the provided node based on the chart type of its {@link SeoElement}.
     * This function will return without attempting to display anything if <code>node</code> does not
     * contain a {@link SeoElement} value.
     *
     * @param node A node containing the {@link SeoElement} representing the data we would like to display charted
     *             information for.
     */
    void showChart(TreeItem<OverviewTab.TreeNodeData> node) {
        // A null node, or a node without an SEO element, leaves the current display unchanged.
        SeoElement seoElement = (node != null) ? node.getValue().getSeoElement() : null;

        if (seoElement == null) {
            return;
        }

        if (!hasData()) {
            showPlaceholder("No Data for graph. Start a crawl first.");
            currentElement = null;
        } else if (!seoElement.equals(currentElement)) {
            restoreChart();
            currentElement = seoElement;
            hideCharts();

            if (seoElement.getChartData().getChartType() == OverviewChartData.ChartType.PIE) {
                buildPieChart(node);
            } else if (seoElement.getChartData().getChartType() == OverviewChartData.ChartType.BAR) {
                buildBarChart(node);
            } else {
                showNoGraphPlaceholder();
            }
        }
    }

    /**
     * Refreshes the values of a chart that is already built, and falls back to a full showChart
     * only when no chart of the needed type exists.
     */
    void updateChart(TreeItem<OverviewTab.TreeNodeData> node) {
        logger.trace("updating Overview Chart, node: " + node);
        SeoElement seoElement = (node != null) ? node.getValue().getSeoElement() : null;
        logger.trace("updating Overview Chart, seoElment: " + seoElement);

        if (seoElement == null) {
            return;
        }

        if (!hasData()) {
            logger.trace("Crawl not started, showing graph placeholder text");
            showPlaceholder("No Data for graph. Start a crawl first.");
            return;
        }

        // restoreChart must run before refreshing, otherwise the refreshed chart would stay hidden
        // behind a placeholder.
        restoreChart();
        logger.trace("seoElement.getChartData().getChartType(): " + seoElement.getChartData().getChartType());

        if (seoElement.getChartData().getChartType() == OverviewChartData.ChartType.PIE) {
            if (!chart.hasPieChart()) {
                showChart(node);
            } else {
                refreshPieChart();
            }
        } else if (seoElement.getChartData().getChartType() == OverviewChartData.ChartType.BAR) {
            if (!chart.hasBarChart()) {
                showChart(node);
            } else {
                refreshBarChart();
            }
        } else {
            showNoGraphPlaceholder();
        }
    }

    /**
     * Updates the values currently rendered on the pie chart without rebuilding it.
     */
    private void refreshPieChart() {
        chart.updatePieValues();
    }

    private void hideCharts() {
        chart.clearCharts();
    }

    /**
     * Constructs a pie chart in the chart area for the provided node.
     * <p/>
     * If a pie chart is already shown then {@link #refreshPieChart()} is used instead.
     *
     * @param node the node containing the {@link SeoElement} whose data we would like to display within the chart.
     */
    private void buildPieChart(TreeItem<OverviewTab.TreeNodeData> node) {
        chart.buildPieChart(chartArea, node);
    }

    /**
     * Constructs a bar chart in the chart area for the provided node.
     * <p/>
     * If a bar chart is already shown then {@link #refreshBarChart()} is used instead.
     *
     * @param node the node containing the {@link SeoElement} whose data we would like to display within the chart.
     */
    private void buildBarChart(TreeItem<OverviewTab.TreeNodeData> node) {
        chart.buildBarChart(chartArea, node);
    }

    private void refreshBarChart() {
        chart.updateBarChart();
    }

    private void showPlaceholder(String message) {
        // A placeholder showing the same message is not rebuilt; this check also lets repeated
        // calls from the refresh cycle be cheap.
        if (!currentMessage.equals(message)) {
            container.setAlignment(Pos.CENTER);
            container.getChildren().clear();
            final Pane child = PlaceholderUtils.createPlaceholder(FontAwesome.Glyph.BAR_CHART, message).getPane();
            VBox.setVgrow(child, Priority.ALWAYS);
            container.getChildren().add(child);
            currentMessage = message;
        }
    }

    private void restoreChart() {
        // A swap back to the chart area happens only when a placeholder is showing.
        if (!currentMessage.isEmpty()) {
            container.getChildren().clear();
            container.getChildren().add(chartArea);
            currentMessage = "";
        }
    }

    private boolean hasData() {
        return !results.getCrawlData().urlMap.isEmpty();
    }

    /**
     * This placeholder goes inside the chart area rather than the container, so currentMessage
     * stays empty and restoreChart leaves it in place.
     */
    private void showNoGraphPlaceholder() {
        final Pane child = PlaceholderUtils.createPlaceholder(FontAwesome.Glyph.BAR_CHART,
                                                              "No graph for this view").getPane();
        VBox.setVgrow(child, Priority.ALWAYS);
        chartArea.getChildren().clear();
        chartArea.getChildren().add(child);
    }
}
