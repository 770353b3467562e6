/*
 * Hosts four overview tabs (overview, site structure, response times, API) in a TabPane whose tabs
 * cannot be closed, and forwards each TableActions call to all four in a fixed order. After
 * broadcasting activity, tree, list or refresh calls it repaints whichever tabs are selected, and
 * a timeline does the same every second. setSortOrder decides which tabs are present, so the
 * TabPane holds no tabs until it is first called.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.stage.Window;
import javafx.util.Duration;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.ActivityState;
import seo.spider.ui.MainController;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.TabController;
import seo.spider.ui.TableActions;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;

public class CrawlOverviewPane implements TableActions {
    private final OverviewTab overviewTab;
    private final SiteStructureTab summaryTab;
    private final ResponseTimesTab issuesTab;
    private final ApiTab apiTab;
    private final TabPane tabPane;
    private final List<AbstractOverviewTab> panels = new ArrayList<>();

    public CrawlOverviewPane(Window primaryStage, MainController spiderUi, ResultsManager results,
                             TabController menus, ApiManager apiManager, UIStateCoordinator coordinator,
                             SpiderConfig config) {
        overviewTab = OverviewTab.create(results, config, menus);
        summaryTab = SiteStructureTab.create(results);
        issuesTab = ResponseTimesTab.create(results);
        apiTab = ApiTab.create(primaryStage, spiderUi, apiManager, coordinator, config, results);

        tabPane = new TabPane();
        tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);

        // This order is the order in which every broadcast below reaches the tabs.
        panels.addAll(Arrays.asList(overviewTab, summaryTab, issuesTab, apiTab));
        startRefreshTimer();
    }

    public Node getNode() {
        return tabPane;
    }

    public OverviewSelectionHandler getOverviewData() {
        return overviewTab.getDetailsView();
    }

    public SplitPane getOverviewSplit() {
        return overviewTab.getSplitPane();
    }

    public SplitPane getDetailsSplit() {
        return summaryTab.getSplitPane();
    }

    @Override
    public void setActivity(SpiderActivity activity) {
        panels.forEach(tab -> tab.setActivity(activity));
        refreshAll();
    }

    @Override
    public void showTree() {
        panels.forEach(tab -> tab.showTree());
        refreshAll();
    }

    @Override
    public void showList() {
        panels.forEach(tab -> tab.showList());
        refreshAll();
    }

    @Override
    public void refresh() {
        panels.forEach(AbstractOverviewTab::refresh);
        refreshAll();
    }

    @Override
    public void setSortOrder(ActivityState state) {
        panels.forEach(tab -> tab.setSortOrder(state));
        // Each tab receives the state first, then the overview is updated and the tab list
        // rebuilt, and only then is the first child of the details view selected.
        overviewTab.update(state);
        updateTabs(state);
        overviewTab.getDetailsView().selectFirstChild();
    }

    private void startRefreshTimer() {
        // Refresh all of the tables once a second for crawl overview
        final Timeline refreshTimer = new Timeline(new KeyFrame(Duration.millis(1000), ae -> refreshAll()));
        refreshTimer.setCycleCount(Timeline.INDEFINITE);
        refreshTimer.play();
    }

    private void refreshAll() {
        panels.forEach(tab -> tab.refreshIfSelected());
    }

    private void updateTabs(ActivityState state) {
        // The tab list is rebuilt from scratch on each call, with the overview tab always first
        // and the others added in fixed order only when the state asks for them; a state with only
        // hasApiTab true gives the overview tab followed by the API tab.
        tabPane.getTabs().clear();
        tabPane.getTabs().add(overviewTab.getTab());

        if (state.hasSiteStructureTab()) {
            tabPane.getTabs().add(summaryTab.getTab());
        }

        if (state.hasResponseTimesTab()) {
            tabPane.getTabs().add(issuesTab.getTab());
        }

        if (state.hasApiTab()) {
            tabPane.getTabs().add(apiTab.getTab());
        }
    }
}
