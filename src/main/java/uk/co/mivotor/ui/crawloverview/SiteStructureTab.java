/*
 * Builds the site structure tab: a vertical split with the unique inlinks table on top and, below
 * it, a depth table above a bar chart of depth counts. create wraps the split pane in a tab.
 * refreshContent reads the processor again into the three views. showList empties the two tables
 * before the base class's showList runs.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import seo.spider.results.ResultsManager;

/**
 * A structure page style tab
 */
class SiteStructureTab extends AbstractOverviewTab
{
    private final SplitPane splitPane;
    private final UniqueInlinksTable siteTree;
    private final DepthTable depthPanel;
    private final CrawlBarChart depthChart;

    /**
     * Private constructor
     * @param resultsManager Crawl results output
     */
    private SiteStructureTab(ResultsManager resultsManager)
    {
        super(resultsManager);
        siteTree = new UniqueInlinksTable(resultsManager.getProcessor());
        depthPanel = new DepthTable(results.getProcessor());
        // The chart reads the depth counts array on each update, and each bar is labelled by its
        // index, such as "0", "1" or "2".
        depthChart = new CrawlBarChart("Crawl Depth", () -> results.getProcessor().getDepthCounts(), i -> Integer.toString(i));

        VBox box = new VBox();
        box.getChildren().add(depthPanel.getNode());
        box.getChildren().add(depthChart.getChart());
        // Lets the chart fill the space left below the depth table.
        VBox.setVgrow(depthChart.getChart(), Priority.ALWAYS);

        splitPane = new SplitPane(siteTree.getNode(), box);
        // Vertical orientation stacks the two panes one above the other.
        splitPane.orientationProperty().set(Orientation.VERTICAL);
    }


    /**
     * @param resultsManager Crawl results output
     * @return An instance of the tab
     */
    public static SiteStructureTab create(ResultsManager resultsManager)
    {
        SiteStructureTab structureTab = new SiteStructureTab(resultsManager);
        structureTab.bindTab(new Tab("Site Structure", structureTab.splitPane));
        return structureTab;
    }


    Tab getTab()
    {
        return tab;
    }


    SplitPane getSplitPane()
    {
        return splitPane;
    }


    @Override
    public void showList()
    {
        // Both tables are emptied before the base class's showList runs.
        siteTree.clearItems();
        depthPanel.clear();
        super.showList();
    }


    @Override
    protected void refreshContent()
    {
        siteTree.refreshItems();
        depthPanel.update();
        depthChart.updateChart();
    }
}
