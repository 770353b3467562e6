/*
 * Builds and refreshes the pie or bar chart for a tree node whose children are filters, and sends
 * clicks on slices or bars back to tree selection through the OverviewSelectionHandler. Each slice
 * or bar keeps a link to its child's TreeNodeData: slices hold it as node user data, bars as extra
 * value. This lets the update methods re-read live URL counts without rebuilding the chart.
 * setSelector must be called before a chart is clicked. clearCharts drops the chart references, so
 * hasPieChart and hasBarChart report false until the next build.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.seoelements.SeoElement;
import seo.spider.ui.CentredPieChart;
import uk.co.mivotor.ui.crawloverview.OverviewTab.TreeNodeData;

/**
 * Helper class of {@link OverviewTab} responsible for creating and updating
 * pie and bar charts.
 */
class OverviewChart
{
    private static final Logger logger = LogManager.getLogger(OverviewChart.class);

    /**
     * Receives selections caused by chart clicks; it is null until setSelector is called.
     */
    private OverviewSelectionHandler selector;
    private CentredPieChart pieChart;
    private SpiderBarChart<String, Number> barChart;


    void setSelector(OverviewSelectionHandler selector)
    {
        this.selector = selector;
    }


    boolean hasPieChart()
    {
        return pieChart != null;
    }


    /**
     * Only children whose hasUrls is true get a slice, so filters with no URLs are left out of the
     * chart.
     */
    void buildPieChart(VBox chartContainer, TreeItem<TreeNodeData> root)
    {
        logger.debug("Creating overview pie chart for node: " + root.getValue() +
          ", node has  " + root.getChildren().size() + " children");
        // A node with no children would give no slices and nothing to show.
        assert !root.getChildren().isEmpty() : "Node must have children";

        final ObservableList<PieChart.Data> pieChartData = FXCollections.observableArrayList();

        for (TreeItem<TreeNodeData> item : root.getChildren())
        {
            TreeNodeData data = item.getValue();
            if (data.hasUrls())
            {
                pieChartData.add(new PieChart.Data(data.getFilterLabel(), data.getUrlCount()));
            }
        }

        SeoElement seoElement = getSeoElement(root);
        // The element is taken from the root node, and its chart data sets up the centred pie
        // chart before the slices are added.
        pieChart = new CentredPieChart(seoElement.getChartData().getData());
        VBox.setVgrow(pieChart, Priority.ALWAYS);
        pieChart.setTitle(seoElement.getTabName());
        pieChart.setLabelsVisible(false);
        pieChart.setLegendSide(Side.LEFT);
        // The slice data is set on the chart before the loop below, which reads each slice's node
        // to attach user data.
        pieChart.setData(pieChartData);

        // Replaces whatever chart the container held with this one.
        chartContainer.getStyleClass().clear();
        chartContainer.getChildren().clear();
        chartContainer.getChildren().add(pieChart);

        // The chart title is the element's tab name and a slice's name is its filter label; these
        // are the two path parts that selectFilter needs.
        pieChart.setSliceClickHandler(data -> {
            String seoElementName = data.getChart().getTitle();
            String filterLabel = data.getName();
            selector.selectFilter(seoElementName, filterLabel);
        });

        // Connect user data to each PieChart.Data.
        // Slices were added in child order for children with URLs only,
        // so the same children are walked here in the same order.
        int slice = 0;
        for (int i = 0; i < root.getChildren().size(); i++)
        {
            TreeItem<TreeNodeData> node = root.getChildren().get(i);
            TreeNodeData data = node.getValue();
            // Each slice is paired with the child it was built from, keeping labels and user
            // data in step.
            if (data.hasUrls())
            {
                pieChartData.get(slice++).getNode().setUserData(data);
            }
        }
    }


    /**
     * Relies on the user data set in buildPieChart. Each slice takes the current URL count of its
     * own child, and the set and order of slices stay fixed until the chart is rebuilt.
     */
    void updatePieValues()
    {
        if (pieChart != null)
        {
            final ObservableList<PieChart.Data> data = pieChart.getData();
            for (int i = 0; i < data.size(); i++)
            {
                TreeNodeData nodeData =  (TreeNodeData) data.get(i).getNode().getUserData();
                data.get(i).setPieValue(nodeData.getUrlCount());
            }
        }
    }


    void clearCharts()
    {
        // Only forgets the charts; their nodes stay in the container until a later build clears
        // it.
        pieChart = null;
        barChart = null;
    }


    boolean hasBarChart()
    {
        return barChart != null;
    }


    void buildBarChart(final VBox chartContainer, TreeItem<TreeNodeData> root)
    {
        logger.debug("Creating overview bar char for " + root.getValue().getSeoElement().getTabName() +
          " " + root.getValue().getFilterLabel());

        // Floor of 10 for the upper bound of the y axis. For example, child counts 4 and 37 give
        // an axis of 0..37 with ticks every 10.
        int maxValue = 10;
        XYChart.Series<String, Number> series = new XYChart.Series<>();

        for (TreeItem<TreeNodeData> child : root.getChildren())
        {
            TreeNodeData data = child.getValue();
            if (data.hasUrls())
            {
                String filterLabel = data.getFilterLabel();
                XYChart.Data<String, Number> barValue = new XYChart.Data<>(filterLabel, data.getUrlCount());
                // Storing the node data on the bar lets updateBarChart and the click handler reach
                // the child without searching the tree.
                barValue.setExtraValue(data);
                series.getData().add(barValue);
                maxValue = Math.max(maxValue, data.getUrlCount());
            }
        }

        final CategoryAxis xAxis = new CategoryAxis();
        xAxis.setAnimated(false);
        // Rotated 90 degrees so long filter labels stand upright under the bars.
        xAxis.setTickLabelRotation(90);

        final NumberAxis yAxis = new NumberAxis(0, maxValue, 10);

        barChart = new SpiderBarChart<>(xAxis, yAxis);
        barChart.setBarGap(0);
        VBox.setVgrow(barChart, Priority.ALWAYS);
        SeoElement seoElement = getSeoElement(root);
        barChart.setTitle(seoElement.getTabName());
        barChart.setLegendVisible(false);

        ObservableList<XYChart.Series<String, Number>> chartData = FXCollections.observableArrayList(
          Arrays.asList(series));
        barChart.setData(chartData);

        chartContainer.getStyleClass().clear();
        chartContainer.getChildren().clear();
        chartContainer.getChildren().add(barChart);

        // The element name comes from the bar's node data and the filter label from the bar's
        // category, which matches the path that selectFilter builds.
        barChart.setOnAction(barValue -> {

            TreeNodeData nodeData = (TreeNodeData) barValue.getExtraValue();
            String seoElementName = nodeData.getSeoElement().getTabName();
            String filterLabel = barValue.getXValue();
            selector.selectFilter(seoElementName, filterLabel);
        });
    }


    void updateBarChart()
    {
        if (barChart != null)
        {
            // The single series built in buildBarChart.
            XYChart.Series<String, Number> chartData = barChart.getData().get(0);
            int maxValue = 0;
            for (int i = 0; i < chartData.getData().size(); i++)
            {
                TreeNodeData data = (TreeNodeData) chartData.getData().get(i).getExtraValue();
                maxValue = Math.max(maxValue, data.getUrlCount());

                // Once any count exceeds 10, auto ranging lets the axis outgrow the fixed range it
                // was built with.
                if (data.getUrlCount() > 10)
                {
                    barChart.getYAxis().setAutoRanging(true);
                }
                chartData.getData().get(i).setYValue(data.getUrlCount());
            }
            // Turn auto ranging back off when every count is zero.
            boolean smallMaxVal = maxValue == 0;
            if (smallMaxVal)
            {
                barChart.getYAxis().setAutoRanging(false);
            }
        }
    }


    /**
     * Returns null when given no item; otherwise returns the element held in the item's data.
     */
    private SeoElement getSeoElement(TreeItem<TreeNodeData> item)
    {
        return (item != null) ? item.getValue().getSeoElement() : null;
    }
}
