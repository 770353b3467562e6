/*
 * Ties one overview tab's filter names to a TableResultsPanel that shows the URL list of the
 * selected filter. When a filter is picked in the panel, onFilterSelected tells the overview
 * selection handler, updates selectedIndex and selectedFilter, and reloads the rows. Exports read
 * titles and the URL list at the current selectedIndex and add the panel's active filters. Most
 * other methods pass straight through to the panel.
 */
package seo.spider.ui;

import java.util.Arrays;

import javafx.scene.Node;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.OverviewTab;

import uk.co.mivotor.ui.crawloverview.OverviewSelectionHandler;

public class FilterTabPanel implements TableActions
{
    private static final Logger log = LogManager.getLogger(FilterTabPanel.class.getName());

    private final FileExportDialogHandler container;
    private final TableResultsPanel tab;
    private final OverviewTab elements;
    private final OverviewSelectionHandler overview;
    private String selectedFilter;
    private int selectedIndex;
    /**
     * Passed to the panel on each row reload, both here and in reset.
     */
    final ActivityState listener;

    public FilterTabPanel(FileExportDialogHandler container, OverviewTab ovTab,
                          ExportModel exportModel,
                          MainController mainController,
                          OverviewSelectionHandler overview,
                          ActivityState listener,
                          SpiderConfig config)
    {
        this.container = container;
        this.elements = ovTab;
        this.listener = listener;
        this.overview = overview;

        String[] tabNames = elements.getTruncatedNames();
        // Starts on the first filter; an empty name array would throw
        // ArrayIndexOutOfBoundsException here.
        selectedIndex = 0;
        selectedFilter = tabNames[selectedIndex];

        // The panel calls back into onFilterSelected for filter choices and into exportCurrent for
        // export events; the analysis spec is given as a supplier, so the panel reads it on
        // demand.
        tab = new TableResultsPanel(elements.getUrlListAt(selectedIndex), tabNames, (filterName) ->
                onFilterSelected(filterName), (event) -> exportCurrent(), exportModel, container, mainController, listener,
                elements.getTabName(), () -> elements.getAnalysisSpec(), config);
    }

    public TableResultsPanel getTab()
    {
        return tab;
    }

    public Node getNode()
    {
        return tab.getNode();
    }

    /**
     * Keeps selectedIndex as it is, so if the set of names has changed, the same position is shown
     * again, whatever name now sits there.
     */
    public void reset()
    {
        log.info("Resetting tab " + elements.getTabName() + " to display filter " + selectedFilter);

        tab.update(elements.getUrlListAt(selectedIndex), listener);
        tab.setFilterItems(elements.getTruncatedNames());
    }

    public void setVisible(boolean visible)
    {
        tab.setExportEnabled(visible);
    }

    public void refresh2()
    {
        tab.refreshRows();
    }

    /**
     * Only the panel's filter text changes; selectedIndex and selectedFilter stay as they are.
     */
    public void setSearch(String text)
    {
        tab.setSelectedFilter(text);
    }

    @Override
    public void setActivity(SpiderActivity spiderActivity)
    {
        tab.setActivity(spiderActivity);
    }

    @Override
    public void showTree()
    {
        tab.showTree();
    }

    @Override
    public void showList()
    {
        tab.showList();
    }

    @Override
    public void refresh()
    {
        tab.refresh();
    }

    /**
     * The parameter shadows the field, so the listener given here is the one passed on, not the
     * stored one.
     */
    @Override
    public void setSortOrder(ActivityState listener)
    {
        tab.setSortOrder(listener);
    }

    public void setEnabled(boolean enabled)
    {
        tab.setEnabled(enabled);
    }

    private void exportCurrent()
    {
        container.startExport(
                elements.getTitleAt(selectedIndex),
                elements.getFormattedTitle(selectedIndex),
                elements.getDisplayNameAt(selectedIndex),
                new ExportRequest(elements.getUrlListAt(selectedIndex), tab.getFilters()));
    }

    /**
     * The handler is told first, even for a name that is not in the list; an unknown name leaves
     * the selection and rows unchanged. For example, with names "All" and "Missing", choosing
     * "Missing" gives index 1 and loads getUrlListAt(1).
     */
    private Void onFilterSelected(String selectedName)
    {
        overview.selectFilter(elements.getTabName(), selectedName);

        int index = Arrays.asList(elements.getTruncatedNames()).indexOf(selectedName);
        if (index != -1)
        {
            log.info("Setting tab " + elements.getTabName() + " to display filter " + selectedName);

            selectedIndex = index;
            selectedFilter = elements.getTruncatedNames()[selectedIndex];
            tab.update(elements.getUrlListAt(selectedIndex), listener);
        }

        return null;
    }
}
