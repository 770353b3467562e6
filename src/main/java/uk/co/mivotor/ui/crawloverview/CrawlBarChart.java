/*
 * Shows an array of integer counts as a bar chart with one series, one bar per array index, each
 * bar labelled by a function the caller supplies. The supplier is read once at construction to
 * build the bars. It is read again on each updateChart call, which rewrites bar heights in place,
 * so the array must keep the length it had when the chart was built.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Arrays;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;

/**
 * Dashboard component class that displays bar chart plots.
 */
class CrawlBarChart
{
    /**
     * Source of the counts; the length of its array fixes how many bars exist.
     */
    private final Supplier<int[]> dataSupplier;
    private BarChart<String, Number> chart;

    CrawlBarChart(String name, Supplier<int[]> dataSupplier, Function<Integer, String> dataLabelFunc)
    {
        this.dataSupplier = dataSupplier;
        chart = createChart(name, dataSupplier.get(), dataLabelFunc);
        chart.getStylesheets().add(CrawlBarChart.class.getResource("/css/charts.css").toExternalForm());
    }


    Node getChart()
    {
        return chart;
    }


    void updateChart()
    {
        int[] data = dataSupplier.get();
        int maxValue = 0;
        if (chart != null)
        {
            // Only one series exists, the one built in createChart.
            XYChart.Series<String, Number> chartData = chart.getData().get(0);
            for (int i = 0; i < data.length; i++)
            {
                maxValue = Math.max(maxValue, data[i]);

                // Once a count exceeds 10, auto ranging lets the axis grow past the fixed 0..max
                // range it was created with.
                if (data[i] > 10)
                {
                    chart.getYAxis().setAutoRanging(true);
                }
                // Bar i must already exist, so an array longer than the one used at construction
                // would fail here.
                chartData.getData().get(i).setYValue(data[i]);
            }
            // Turn auto ranging back off when every count is zero.
            boolean smallMaxVal = maxValue == 0;
            if (smallMaxVal)
            {
                chart.getYAxis().setAutoRanging(false);
            }
        }
    }


    private BarChart<String, Number> createChart(String chartName,
                                                 int[] data,
                                                 Function<Integer, String> dataLabelFunc)
    {
        // Starting at 10 keeps the y axis at least 0..10. For example, counts {3, 25} give an
        // upper bound of 25, and counts {2, 4} give 10.
        int maxValue = 10;
        XYChart.Series<String, Number> series = new XYChart.Series<>();

        for (int i = 0; i < data.length; i++)
        {
            String filterLabel = dataLabelFunc.apply(i);
            XYChart.Data<String, Number> barValue = new XYChart.Data<>(filterLabel, data[i]);
            series.getData().add(barValue);
            maxValue = Math.max(maxValue, data[i]);
        }

        final CategoryAxis xAxis = new CategoryAxis();
        xAxis.setAnimated(false);

        final NumberAxis yAxis = new NumberAxis(0, maxValue, 10);

        BarChart<String, Number> barChart = new BarChart<>(xAxis, yAxis);
        barChart.setBarGap(0);

        barChart.setTitle(chartName);
        barChart.setLegendVisible(false);

        barChart.getData().addAll(Arrays.asList(series));
        return barChart;
    }
}
