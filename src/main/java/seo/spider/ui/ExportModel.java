/*
 * Builds the bottom tab pane of per-URL detail views and sends the selected URL to whichever tab
 * is showing. Each view is registered in viewsByTabKey under its localised tab title, and a tab's
 * text is used as the lookup key, so titles and keys must match. setSortOrder rebuilds the tabs
 * from the enabled settings, and table tabs are also recorded in tablePairs for getTableView and
 * getTabNames. The last URL shown is remembered, so switching tabs re-renders it in the new tab;
 * clearViews forgets it.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Side;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.htmlviewer.PageSourcePanel;
import seo.spider.ui.serp.SerpView;
import seo.spider.ui.serp.SerpViewFactory;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;

/**
 * Holds the details tabs and shows the selected URL in them.
 */
public class ExportModel implements TableActions {

  private static final Logger logger = LogManager.getLogger(ExportModel.class);

  /**
   * Each key holds the UiStrings title assigned in the static block below, and that same string
   * serves as both the tab text and the viewsByTabKey key.
   */
  private static final String masterDetailTabKey;
  private static final String overviewTabKey;
  private static final String siteStructureTabKey;
  private static final String detailsTabKey;
  private static final String linksTabKey;
  private static final String serpTabKey;
  private static final String screenshotTabKey;
  private static final String pageDetailsTabKey;

  static {
    masterDetailTabKey = UiStrings.detailsTabUrlInfo();
    overviewTabKey = UiStrings.detailsTabInlinks();
    siteStructureTabKey = UiStrings.detailsTabOutlinks();
    detailsTabKey = UiStrings.detailsTabImageInfo();
    linksTabKey = UiStrings.detailsTabResources();
    serpTabKey = UiStrings.detailsTabSerpSnippet();
    screenshotTabKey = UiStrings.detailsTabRenderedPage();
    pageDetailsTabKey = UiStrings.detailsTabViewSource();
  }

  private final BorderPane rootPane = new BorderPane();
  private TabPane tabPane;
  /**
   * Holds only the table tabs from the last rebuild; the SERP, screenshot and page source tabs are
   * never added to it.
   */
  private List<Pair<String, TableView<?>>> tablePairs = new ArrayList();

  private final DetailsTable masterDetailView;
  private final InlinksInfoPanel overviewView;
  private final SiteStructureView siteStructureView;
  private final ImageInfoTable linksView;
  private final ResourceLinksTab extraView;
  private final ScreenshotPanel screenshotPanelView;
  private final PageSourcePanel pageDetailsPanel;
  private final SerpView serpView;
  /**
   * Holds all eight views, whichever tabs are currently shown.
   */
  private final Map<String, DetailTab> viewsByTabKey = new HashMap<>();

  /**
   * The last URL passed to showUrlDetails, or null after clearViews; it is shown again whenever
   * the tab selection changes.
   */
  private AbstractSpiderUrl currentUrlData;

  public ExportModel(
      final Stage stage,
      final SpiderConfig spiderConfig,
      final ResultsManager results,
      final FileExportDialogHandler fileExportDialogHandler) {
    this.masterDetailView = new DetailsTable(masterDetailTabKey, spiderConfig, results);
    this.overviewView = new InlinksInfoPanel(overviewTabKey, results);
    this.siteStructureView = new SiteStructureView(siteStructureTabKey);
    this.linksView = new ImageInfoTable(detailsTabKey, results.getStorage(), results.getStorageCache());
    this.extraView = new ResourceLinksTab(linksTabKey);
    this.serpView = SerpViewFactory.create();
    this.screenshotPanelView = new ScreenshotPanel(
        stage, spiderConfig, results, fileExportDialogHandler);
    this.pageDetailsPanel = new PageSourcePanel(stage, spiderConfig);

    this.viewsByTabKey.put(masterDetailTabKey, masterDetailView);
    this.viewsByTabKey.put(overviewTabKey, overviewView);
    this.viewsByTabKey.put(siteStructureTabKey, siteStructureView);
    this.viewsByTabKey.put(detailsTabKey, linksView);
    this.viewsByTabKey.put(linksTabKey, extraView);
    this.viewsByTabKey.put(serpTabKey, serpView);
    this.viewsByTabKey.put(screenshotTabKey, screenshotPanelView);
    this.viewsByTabKey.put(pageDetailsTabKey, pageDetailsPanel);

    this.tabPane = new TabPane();
    this.tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    this.tabPane.setSide(Side.BOTTOM);
    // Selecting another tab re-renders the remembered URL in that tab.
    this.tabPane.getSelectionModel().selectedItemProperty()
        .addListener((ChangeListener<Tab>) (observable, oldTab, newTab) -> onTabSelected(newTab));
    this.rootPane.setCenter(this.tabPane);
    this.rootPane.setMinHeight(85.0);
  }

  /**
   * Gets the pane holding the details tabs.
   *
   * @return the root pane.
   */
  public BorderPane getRootPane() {
    return rootPane;
  }

  public void clearViews() {
    // Every view is cleared, including those whose tabs are hidden.
    this.viewsByTabKey.values().forEach(DetailTab::clear);
    this.currentUrlData = null;
  }

  /**
   * A tab must be selected, so setSortOrder must have built the tabs first. Only the selected
   * tab's view is updated; the others catch up when they are selected.
   */
  public void showUrlDetails(final AbstractSpiderUrl urlData) {
    this.currentUrlData = urlData;
    Tab selectedTab = this.tabPane.getSelectionModel().getSelectedItem();
    String key = selectedTab.getText();

    logger.info("Showing details tab '" + key + "' for url '" + urlData.getUrl() + "'");
    DetailTab view = viewsByTabKey.get(key);
    view.onUrlSelected(urlData);
  }

  public void forwardSerpEvent(final StartStopListener event) {
    this.serpView.setChangeHandler(event);
  }

  @Override
  public void setActivity(final SpiderActivity activity) {
    // do nothing
  }

  @Override
  public void showTree() {
    // do nothing
  }

  /**
   * Gets the table view of the tab with the given key, refreshed for the current URL.
   *
   * @return the table view.
   */
  public TableView<?> getTableView(final String key) {
    // With a URL selected, the view receives it before its table is returned, so the key must then
    // be one of the eight registered keys.
    if (currentUrlData != null) {
      DetailTab view = viewsByTabKey.get(key);
      view.onUrlSelected(currentUrlData);
    }
    // Only keys in tablePairs resolve; the key of a hidden tab, or of the SERP, screenshot or page
    // source tab, makes get() throw NoSuchElementException.
    return tablePairs.stream().filter(pair -> key.equals(pair.getKey())).findFirst()
        .map(Pair::getValue).get();
  }

  /**
   * Gets the names of the table tabs currently shown.
   *
   * @return the tab names.
   */
  public List<String> getTabNames() {
    // The order follows rebuildTabs; for example, with only URL info and links enabled the result
    // is the URL info, inlinks and outlinks titles.
    return tablePairs.stream().map(Pair::getKey).collect(Collectors.toList());
  }

  @Override
  public void showList() {
    // do nothing
  }

  @Override
  public void refresh() {
    // do nothing
  }

  @Override
  public void setSortOrder(final ActivityState tabSettings) {
    // Any settings change discards every tab and rebuilds them all.
    rebuildTabs(tabSettings);
  }

  /**
   * Adds, in a fixed order, every tab that is enabled by the tab settings.
   */
  private void rebuildTabs(final ActivityState tabSettings) {
    // Clearing the tabs can fire the selection listener with null, which onTabSelected ignores.
    tablePairs.clear();
    tabPane.getTabs().clear();

    if (tabSettings.isUrlInfoEnabled()) {
      addTableTab(masterDetailTabKey, this.masterDetailView.getTable());
    }
    // One setting controls two tabs, inlinks and outlinks.
    if (tabSettings.isLinksEnabled()) {
      addTableTab(overviewTabKey, this.overviewView.getTable());
      addTableTab(siteStructureTabKey, this.siteStructureView.getTable());
    }
    if (tabSettings.isImageInfoEnabled()) {
      addTableTab(detailsTabKey, this.linksView.getTable());
    }
    if (tabSettings.isResourcesEnabled()) {
      addTableTab(linksTabKey, this.extraView.getTable());
    }

    // The SERP snippet tab is added on every rebuild whatever the settings, which keeps at least
    // one tab for showUrlDetails.
    addSerpTab();

    if (tabSettings.isRenderedPageEnabled()) {
      addScreenshotTab();
    }

    if (tabSettings.isViewSourceEnabled()) {
      addPageDetailsTab();
    }
  }

  /**
   * Adds the screenshot tab.
   */
  private void addScreenshotTab() {
    // Unlike the table tabs, this tab gets no id and no tablePairs entry.
    tabPane.getTabs()
        .add(new Tab(screenshotTabKey, screenshotPanelView.getPane()));
  }

  private void addPageDetailsTab() {
    tabPane.getTabs()
        .add(new Tab(pageDetailsTabKey, pageDetailsPanel.getNode()));
  }

  /**
   * Adds the Content(Table View) to a tab with the provided tab title.
   *
   * @param title the title of the tab.
   * @param node the Node to be contained in the tab.
   */
  private void addTableTab(final String title, final TableView<?> node) {
    final Tab tab = new Tab();
    tab.setText(title);
    tab.setId(JavaFxIds.fromUserFacingString(title));
    // A StackPane resizes its child to fill it, so the table fills the tab.
    tab.setContent(new StackPane(node));
    tabPane.getTabs().add(tab);

    // Recorded so that getTableView and getTabNames can find this table by its title.
    tablePairs.add(new Pair<>(title, node));
  }

  /**
   * Adds the SERP snippet tab.
   */
  private void addSerpTab() {
    final String tabKey = serpTabKey;
    final Tab tab = new Tab(tabKey);

    tab.setId(JavaFxIds.fromUserFacingString(tabKey));
    tab.setContent(serpView.getPane());
    tabPane.getTabs().add(tab);
  }

  /**
   * When the user selects a new tab the current URL is shown again in the selected tab.
   *
   * @param newTab the newly selected tab.
   */
  public void onTabSelected(final Tab newTab) {
    // A null newTab arrives when the tabs are cleared, and with no URL shown yet there is nothing
    // to render.
    if (newTab != null && currentUrlData != null) {
      logger.info("User selected details tab " + newTab.getText());
      showUrlDetails(currentUrlData);
    }
  }
}
