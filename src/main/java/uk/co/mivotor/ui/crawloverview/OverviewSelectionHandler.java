/*
 * Keeps the overview tree's selection, the main tab controller and the chart panel in step. A
 * selection change in the bound tree drives the controller and the chart panel. Chart clicks call
 * selectFilter or selectSeoElement, which find an item by a path of names and select it, and that
 * selection in turn fires the listener. bindTreeView must be called before any select method,
 * since they all use the tree view. The ignoreSelections flag blocks path selections that arrive
 * while a tree selection is being handled or while the caller has suppressed them.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;

import seo.spider.ui.TreeItemFinder;
import seo.spider.ui.TabController;
import uk.co.mivotor.ui.crawloverview.OverviewTab.TreeNodeData;

/**
 * Class responsible for selecting tree nodes by passing a desired path to
 * {@link TreeItemFinder#findItemByPath(TreeView, List)}
 */
public class OverviewSelectionHandler
{
    private static final Logger logger = LogManager.getLogger(OverviewSelectionHandler.class);

    private final TabController controller;
    private final OverviewChartPanel navigator;
    /**
     * Name of the tree's top item; every path passed to the finder starts with it.
     */
    private final String seoElementName;
    private boolean ignoreSelections;
    private TreeView<TreeNodeData> treeView;

    public OverviewSelectionHandler(TabController controller, OverviewChartPanel navigator, String seoElementName)
    {
        this.controller = controller;
        this.navigator = navigator;
        this.seoElementName = seoElementName;
        ignoreSelections = false;
    }


    public void bindTreeView(TreeView<TreeNodeData> view)
    {
        treeView = view;
        treeView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            onSelectionChanged(newValue);
        });
    }


    public void selectFirstChild()
    {
        // Finds the top item by its name and selects its first child, so that item must exist and
        // have at least one child.
        Optional<TreeItem<TreeNodeData>> optional = TreeItemFinder.findItemByPath(treeView, Arrays.asList(seoElementName));
        assert optional.isPresent() : "Must have the seoElemnet in the tree view";
        treeView.getSelectionModel().select(optional.get().getChildren().get(0));
    }


    public void selectFilter(String seoElementName, String filterName)
    {
        // The path is the top item, then the element, then the filter, for example [top name, tab
        // name, filter label].
        selectPath(Arrays.asList(this.seoElementName, seoElementName, filterName));
    }


    public void selectSeoElement(String seoElementName)
    {
        selectPath(Arrays.asList(this.seoElementName, seoElementName));
    }


    public void suppressSelections()
    {
        ignoreSelections = true;
    }


    public void resumeSelections()
    {
        ignoreSelections = false;
    }


    /**
     * A FILTER item selects its tab and filter text and charts its parent element. A SEO_ELEMENT
     * item selects its tab and charts itself. Any other item clears the chart, and a null item
     * changes nothing.
     */
    private void onSelectionChanged(TreeItem<TreeNodeData> item)
    {
        // Prevent reentry from nodes selected in bar chart or pie chart click handlers.
        ignoreSelections = true;

        if (item != null)
        {
            TreeNodeData data = item.getValue();
            if (data.getType() == TreeNodeData.Type.FILTER)
            {
                controller.selectTabAndText(data.getSeoElement().getTabName(), data.getFilterLabel());
                navigator.showChart(item.getParent());
            }
            else if (data.getType() == TreeNodeData.Type.SEO_ELEMENT)
            {
                controller.selectTab(data.getSeoElement().getTabName());
                navigator.showChart(item);
            }
            else
            {
                navigator.clearChart();
            }
        }

        // Allow reentry.
        ignoreSelections = false;
    }


    private void selectPath(List<String> path)
    {
        logger.debug((Supplier<?>) () -> "Selecting node at path: " + path + ", ignoreSelections: " +
          ignoreSelections);

        // A selection requested while the flag is set is dropped, not queued, so it is lost.
        if (ignoreSelections)
        {
            return;
        }

        Optional<TreeItem<TreeNodeData>> optional = TreeItemFinder.findItemByPath(treeView, path);

        // A path with no matching item is ignored without any message.
        if (optional.isPresent())
        {
            treeView.getSelectionModel().select(optional.get());
            // Scrolls so the newly selected row is visible.
            treeView.scrollTo(treeView.getSelectionModel().getSelectedIndex());
        }
    }
}
