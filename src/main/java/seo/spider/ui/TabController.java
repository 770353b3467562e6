/*
 * Builds and manages the master TabPane, with one tab for each active SEO element that the current
 * ActivityState enables. rebuildTabs clears the pane and refills it, storing each FilterTabPanel
 * under its tab's position. Every lookup by selected index relies on tabsByIndex keys matching
 * TabPane indices. Broadcast methods fan activity, view-mode and refresh calls out to all panels.
 * A 250 ms timeline started in the constructor keeps telling each panel whether its tab is
 * selected.
 */
package seo.spider.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.OverviewTab;
import uk.co.mivotor.ui.crawloverview.OverviewSelectionHandler;

/**
 * Controller for the master tab pane, holding one tab per active SEO element.
 */
public class TabController implements ActionListener, TableActions
{
    private static final Logger LOG = LogManager.getLogger(TabController.class.getName());
    private final ResultsManager results;
    private final FileExportDialogHandler context;
    private final ExportModel panelFactory;
    private final MainController dependencies;
    private final SpiderConfig config;
    
    private OverviewSelectionHandler overview;
    /**
     * Keys are TabPane positions 0..n-1 as of the last rebuildTabs; adding or removing tabs any
     * other way would misalign them.
     */
    private Map<Integer, FilterTabPanel> tabsByIndex;
    
    private TabPane tabPane;

    /**
     * Create a TabController
     */
    public TabController(ResultsManager results, FileExportDialogHandler context, ExportModel panelFactory, MainController dependencies, SpiderConfig config)
    {
        this.results = results;
        this.context = context;
        this.panelFactory = panelFactory;
        this.dependencies = dependencies;

        tabsByIndex = new HashMap<>();
        
        tabPane = new TabPane();
        // Fires on every selection change, including the null selection left when tabs are
        // cleared, which onTabSelected ignores.
        tabPane.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> onTabSelected(newValue));
        tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
        tabPane.setMinHeight(135);
        tabPane.setId("master_tab_pane");

        this.config = config;

        // The timer starts before any tabs exist; until rebuildTabs runs, each tick loops over
        // zero tabs.
        startTimer();
    }

    public Node getNode()
    {
        return tabPane;
    }

    /** Set the overview selection handler */
    public void setOverview(OverviewSelectionHandler overviewHandler)
    {
        overview = overviewHandler;
    }

    public void refreshTabs()
    {
        // Visits panels in HashMap key order, not necessarily tab order.
        for (Integer index : tabsByIndex.keySet())
        {
            tabsByIndex.get(index).refresh2();
        }
    }

    public void resetColumnsForAllTabs()
    {
        for (FilterTabPanel tab : tabsByIndex.values())
        {
            tab.getTab().resetColumns();
        }
    }

    /** Reset all tabs while overview selections are suppressed */
    public void refreshOverview()
    {
        // Suppress overview selection changes while the tabs are reset
        if (overview != null)
            overview.suppressSelections();
        
        // Every panel is reset while overview selections are suppressed; if a reset throws,
        // resumeSelections is not reached.
        for (Integer index : tabsByIndex.keySet())
        {
            tabsByIndex.get(index).reset();
        }
        
        // Resume listening to changes in table selection
        if (overview != null)
            overview.resumeSelections();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Only logs the AWT event; no other action is taken.
        LOG.info(e.toString());
    }
    
    /** Select the tab with the given name.
     * 
     * @param name
     */
    public void selectTab(String name)
    {
        // Matches the exact tab text and takes the first match; an unknown name leaves the
        // selection unchanged.
        Optional<Tab> tab = tabPane.getTabs().stream().filter(t -> t.getText().equals(name)).findFirst();
        if (tab.isPresent())
            tabPane.getSelectionModel().select(tab.get());
    }
    
    public void selectTabAndText(String tabName, String searchText)
    {
        selectTab(tabName);
        // The panel is looked up by the now-selected index, so an unknown tab name applies the
        // search to the previously selected tab. When nothing is selected the index is -1, which
        // has no entry.
        tabsByIndex.get(tabPane.getSelectionModel().getSelectedIndex()).setSearch(searchText);
    }
    
    @Override
    public void setSortOrder(final ActivityState settings)
    {
        // A new sort order discards every existing panel and rebuilds all tabs from scratch.
        rebuildTabs(settings);
    }

    @Override
    public void setActivity(final SpiderActivity activity)
    {
        // setActivity and showList hide every panel, while showTree shows them.
        setTabsEnabled(false);
        for (FilterTabPanel t : tabsByIndex.values())
            t.setActivity(activity);
    }

    @Override
    public void showTree()
    {
        setTabsEnabled(true);
        for (FilterTabPanel t : tabsByIndex.values())
            t.showTree();
    }

    @Override
    public void showList()
    {
        setTabsEnabled(false);
        for (FilterTabPanel t : tabsByIndex.values())
            t.showList();
    }

    @Override
    public void refresh()
    {
        // Calls refresh on each panel, whereas refreshTabs and tab selection call refresh2.
        tabsByIndex.values().forEach(FilterTabPanel::refresh);
    }    

    /**
     * Called when the selected tab changes.
     * 
     * @param newValue
     */
    public void onTabSelected(Tab newValue)
    {
        if (newValue != null)
        {
            LOG.info("User selected tab " + newValue.getText());

            // Finds the panel by the selection model's index rather than by newValue, relying on
            // keys matching tab positions.
            int selectedIndex = tabPane.getSelectionModel().getSelectedIndex();
            if (tabsByIndex.containsKey(selectedIndex))
            {
                tabsByIndex.get(selectedIndex).refresh2();
                // overview has no null check here, so setOverview must be called before any tab
                // with a panel is selected.
                overview.selectSeoElement(newValue.getText());                
            }
        }
    }

    /**
     * Mark all tabs as active or inactive
     * 
     * @param visible are tabs visible (ie in active tree configuration)
     */
    private void setTabsEnabled(boolean visible)
    {
        for (Integer index : tabsByIndex.keySet())
        {
            tabsByIndex.get(index).setVisible(visible);
        }
    }

    /**
     * Construct tabs shown in panel
     * @param settings active features
     */
    private void rebuildTabs(ActivityState settings)
    {
        // Both are cleared before refilling so that keys restart at 0 alongside the tab positions.
        tabsByIndex.clear();
        tabPane.getTabs().clear();
        
        for (OverviewTab activeSection : results.getActiveElements())
        {
            if (settings.isTabEnabled(activeSection.getTabName()))
            {
                // Each panel receives the overview handler set at rebuild time; a later
                // setOverview does not reach existing panels.
                FilterTabPanel tab = new FilterTabPanel(context, activeSection, panelFactory, dependencies, overview, settings, config);
                
                Tab panel = new Tab(activeSection.getTabName(), tab.getNode());
                tabPane.getTabs().add(panel);
                // The new tab sits at size - 1 right after it is added; for example, the third
                // enabled section gives size 3 and key 2.
                tabsByIndex.put(tabPane.getTabs().size() - 1, tab);
            }
        }
    }
    
    /** Every 250ms, notify each tab if it's the currently selected one */
    private void startTimer()
    {
        Timeline timeline = new Timeline(new KeyFrame(
                Duration.millis(250),
                ae -> refreshTabStates()));
        // Repeats for the controller's lifetime, since nothing stops the timeline.
        timeline.setCycleCount(Animation.INDEFINITE);
        timeline.play();
    }

    private void refreshTabStates()
    {
        for (int i = 0; i < tabPane.getTabs().size(); i++)
        {
            Tab tab = tabPane.getTabs().get(i);
            // Example: with three tabs and the second selected, panels 0 and 2 get false and panel
            // 1 gets true. Every tab index needs a panel entry.
            tabsByIndex.get(i).setEnabled(tab.isSelected());
        }
    }
}
