package seo.spider.seoelements;

import java.util.Collections;
import java.util.Map;

import javafx.scene.paint.Color;

/**
 * What the overview pane draws for a tab: a pie chart coloured per filter name, a bar chart, or
 * nothing.
 */
public class OverviewChartData {

    /**
     * NONE is for tabs that draw nothing; getData then gives an empty map.
     */
    public enum ChartType {
        PIE,
        BAR,
        NONE
    }

    private final ChartType chartType;
    private final Map<String, Color> data;

    private OverviewChartData(ChartType chartType, Map<String, Color> data) {
        this.chartType = chartType;
        this.data = data;
    }

    /**
     * A pie chart; each filter name in the map gets its colour, and names without one get the
     * chart's default colours.
     */
    public static OverviewChartData create(Map<String, Color> colours) {
        // The map is kept as passed, not copied.
        return new OverviewChartData(ChartType.PIE, colours);
    }

    /**
     * A bar chart with one bar per filter.
     */
    public static OverviewChartData create() {
        // A bar chart needs no colours, so the map is the empty, immutable one.
        return new OverviewChartData(ChartType.BAR, Collections.emptyMap());
    }

    /**
     * No chart at all.
     */
    public static OverviewChartData empty() {
        return new OverviewChartData(ChartType.NONE, Collections.emptyMap());
    }

    public ChartType getChartType() {
        return chartType;
    }

    public Map<String, Color> getData() {
        return data;
    }
}
