/*
 * Builds the response times tab: the bucket table with an average response time label beneath it,
 * stacked above a bar chart of the same bucket counts. create assembles the layout and binds it to
 * the tab. refreshContent reads the tracker again into the table, the label and the chart.
 * showList empties the table before the base class's showList runs.
 */
package uk.co.mivotor.ui.crawloverview;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import seo.spider.results.ResultsManager;

/**
 * A dashboard style tab that displays the overview table of response times.
 */
class ResponseTimesTab extends AbstractOverviewTab
{
    /**
     * Two decimal places, so 1.234 is shown as "1.23".
     */
    private static final NumberFormat formatter = new DecimalFormat("0.00");

    private final ResponseTimeTable table;
    private final Label averageLabel;
    private final CrawlBarChart chart;

    /**
     * Private constructor
     * @param resultsManager Crawl results output
     */
    private ResponseTimesTab(ResultsManager resultsManager)
    {
        super(resultsManager);
        table = new ResponseTimeTable(resultsManager.getProcessor());
        averageLabel = new Label("Average Response Time: ");
        // The bar labels match the table's bucket labels, with index 10 shown as "10+".
        chart = new CrawlBarChart("Response Times", () -> resultsManager.getProcessor().getLinkTracker().getBuckets(),
          r -> (r != 10) ? r + " - " + (r + 1) : r + "+");
    }


    /**
     * @param resultsManager Crawl results output
     * @return An instance of the tab
     */
    public static ResponseTimesTab create(ResultsManager resultsManager)
    {
        ResponseTimesTab responseTab = new ResponseTimesTab(resultsManager);

        BorderPane pane = new BorderPane();
        pane.setCenter(responseTab.table.getTable());
        pane.setBottom(responseTab.averageLabel);

        VBox box = new VBox();
        box.getChildren().add(pane);
        box.getChildren().add(responseTab.chart.getChart());
        // Lets the chart take the height that the table pane leaves over.
        VBox.setVgrow(responseTab.chart.getChart(), Priority.ALWAYS);
        responseTab.bindTab(new Tab("Response Times", box));

        return responseTab;
    }


    Tab getTab()
    {
        return tab;
    }


    @Override
    public void showList()
    {
        // Rows are cleared first so the table is rebuilt from the tracker rather than updated in
        // place.
        table.clearRows();
        super.showList();
    }


    private void updateAverageLabel()
    {
        float average = results.getProcessor().getLinkTracker().getAverageLength();
        // The value is divided by 1000 before being shown with the "secs" suffix; for example,
        // 1234 becomes "1.23 secs".
        average = (average / 1000);
        averageLabel.setText("Average Response Time: " + formatter.format(average) + " secs");
    }


    @Override
    protected void refreshContent()
    {
        // The table, the label and the chart each read the tracker again, so all three show the
        // same state.
        table.refreshRows();
        updateAverageLabel();
        chart.updateChart();
    }
}
