/*
 * Builds and refreshes the Overview tab: a tree with a Summary branch and an SEO Elements branch,
 * split vertically above a chart panel. create is the entry point and binds the Tab; update
 * rebuilds the tree for an activity state and rebinds the selection handler; refreshContent
 * relabels filter rows and redraws the chart for the current selection. The root field holds the
 * SEO Elements branch, not the tree root, and is set only through update, so refreshContent needs
 * update to have run first.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import seo.spider.config.SpiderConfig;
import seo.spider.results.PercentageUtils;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.SeoElement;
import seo.spider.ui.ActivityState;
import seo.spider.ui.TabController;

/**
 * Owns the "Overview" tab: a tree of summary items and SEO element filters above an
 * {@link OverviewChartPanel} that follows the current tree selection.
 */
class OverviewTab extends AbstractOverviewTab {

  private final TreeView<TreeNodeData> tree;
  private final OverviewChartPanel filterPanel;
  private SplitPane splitPane;
  private OverviewSelectionHandler detailsView;
  private TreeItem<TreeNodeData> root;

  /**
   * Private so construction goes through create, which also binds the tab.
   */
  private OverviewTab(final ResultsManager results,
      final SpiderConfig config,
      final TabController controller) {
    super(results);

    tree = new TreeView<>();
    tree.setCellFactory(view -> new OverviewTreeCell(config, results));

    filterPanel = new OverviewChartPanel(results);

    // Handler and chart panel refer to each other: the handler is given the panel here and the
    // panel is given the handler through setData.
    detailsView = new OverviewSelectionHandler(controller, filterPanel, "SEO Elements");
    filterPanel.setData(detailsView);

    splitPane = new SplitPane();
    splitPane.orientationProperty().set(Orientation.VERTICAL);
    // A divider at 0.8 gives the tree the top 80% of the height and the chart the bottom 20%.
    double position[] = {0.8};
    splitPane.setDividerPositions(position);
    splitPane.getItems().addAll(tree, filterPanel.getNode());

  }

  public static OverviewTab create(
      ResultsManager results,
      SpiderConfig config,
      TabController controller) {
    final OverviewTab tab = new OverviewTab(results, config, controller);
    // The Tab's content is the split pane, and bindTab makes selecting the tab call
    // refreshContent.
    tab.bindTab(new Tab("Overview", tab.splitPane));
    return tab;
  }

  Tab getTab() {
    return tab;
  }

  SplitPane getSplitPane() {
    return splitPane;
  }

  /**
   * Returns the selection handler used by the overview tab.
   */
  OverviewSelectionHandler getDetailsView() {
    return detailsView;
  }

  /**
   * Clears the chart, rebuilds the tree for the given activity state and binds the
   * selection handler to the tree.
   */
  void update(final ActivityState activityState) {

    // The chart is cleared before the tree is replaced, so it shows nothing from the previous tree
    // until a row is selected again.
    filterPanel.clearChart();
    tree.setRoot(buildTree(activityState));
    // The hidden root leaves Summary and SEO Elements as top-level rows.
    tree.setShowRoot(false);
    detailsView.bindTreeView(tree);
  }


  @Override
  protected void refreshContent() {

    // update names
    for (TreeItem<TreeNodeData> leaf : root.getChildren()) {
      // Each child of the SEO Elements branch is an element row whose text is its tab name, used
      // here as the lookup name.
      final SeoElement section = results.getElementByName(leaf.getValue().text);
      for (TreeItem<TreeNodeData> node : leaf.getChildren()) {
        final TreeNodeData nodeData = node.getValue();
        // Only the label is recomputed; filter values and the set of rows stay as the last update
        // built them.
        nodeData.filterLabel = section.toDisplayName(nodeData.filterValue);
      }
    }

    // Redraws the cells so the new labels show.
    tree.refresh();
    refreshFilters();
  }

  private TreeItem<TreeNodeData> buildTree(final ActivityState activityState) {
    final TreeItem<TreeNodeData> root = new TreeItem<>();
    root.setExpanded(true);

    // Summary goes first, and only when the activity state makes it visible.
    addSummaryItems(root, activityState);
    // Only the SEO Elements branch is kept, since refreshContent relabels just the filter rows
    // under it.
    this.root = addSeoElementItems(root, activityState);

    return root;
  }

  private void addSummaryItems(
      final TreeItem<TreeNodeData> root, ActivityState activityState) {
    if (!activityState.isSummaryVisible()) {
      return;
    }
    final TreeItem<TreeNodeData> summary = new TreeItem<>(new TreeNodeData("Summary"));
    summary.setExpanded(true);
    root.getChildren().add(summary);

    // Each summary row is a typed node given this tab and an empty text.
    final TreeItem<TreeNodeData> totalEncountered = new TreeItem<>(new TotalEncounteredNode(this, ""));
    summary.getChildren().add(totalEncountered);

    final TreeItem<TreeNodeData> blockedInternal = new TreeItem<>(new BlockedInternalNode(this, ""));
    summary.getChildren().add(blockedInternal);

    final TreeItem<TreeNodeData> blockedExternal = new TreeItem<>(new BlockedExternalNode(this, ""));
    summary.getChildren().add(blockedExternal);

    final TreeItem<TreeNodeData> encountered = new TreeItem<>(new CrawledUriNode(this, ""));
    summary.getChildren().add(encountered);

    final TreeItem<TreeNodeData> internalLinks = new TreeItem<>(new InternalUriNode(this, ""));
    summary.getChildren().add(internalLinks);

    final TreeItem<TreeNodeData> externalLinks = new TreeItem<>(new ExternalUriNode(this, ""));
    summary.getChildren().add(externalLinks);
  }

  private TreeItem<TreeNodeData> addSeoElementItems(
      final TreeItem<TreeNodeData> root, final ActivityState activityState) {
    final TreeItem<TreeNodeData> seoRoot =
        new TreeItem<>(new TreeNodeData("SEO Elements"));
    seoRoot.setExpanded(true);
    root.getChildren().add(seoRoot);

    // Elements are kept when the activity state accepts their tab name; each kept element gets one
    // filter child per name from getNames, in that order, so an element with two names gives one
    // element row with two filter children.
    for (final SeoElement section : results.getActiveElements()) {
      if (activityState.isApplicable(section.getTabName())) {
        final TreeItem<TreeNodeData> leaf =
          new TreeItem<>(new TreeNodeData(section));
        leaf.setExpanded(true);
        seoRoot.getChildren().add(leaf);

        for (final String filter : section.getNames()) {
          final TreeNodeData nodeData = new TreeNodeData(section, filter);
          final TreeItem<TreeNodeData> node = new TreeItem<>(nodeData);
          leaf.getChildren().add(node);
        }
      }
    }

    return seoRoot;
  }

  /**
   * A filter row is mapped to its element row so the chart covers the whole element; other rows
   * and null pass through unchanged.
   */
  private TreeItem<TreeNodeData> resolveSelection(TreeItem<TreeNodeData> selection) {
    if (selection == null) {
      selection = null;
    } else if (selection.getValue().getType() == TreeNodeData.Type.FILTER) {
      selection = selection.getParent();
    }
    return selection;
  }

  /**
   * Runs on every refresh so the chart follows whatever row is selected now.
   */
  private void refreshFilters() {
    final TreeItem<TreeNodeData> selection = resolveSelection(tree.getSelectionModel().getSelectedItem());
    filterPanel.updateChart(selection);
  }

  /**
   * Value for every tree row; type fixes which fields are set: TEXT has only text, SEO_ELEMENT has
   * element and text, FILTER has element, filter value and label with null text.
   */
  static class TreeNodeData {

    enum Type { TEXT, SEO_ELEMENT, FILTER }

    private final Type type;
    private SeoElement seoElement;
    final String text;
    String filterValue;
    /**
     * Not final because refreshContent reassigns it from the element's current display name.
     */
    String filterLabel;

    public TreeNodeData(final String text) {
      this.type = Type.TEXT;
      this.text = text;
    }

    TreeNodeData(final SeoElement seoElement) {
      this.type = Type.SEO_ELEMENT;
      this.seoElement = seoElement;
      this.text = seoElement.getTabName();
    }

    TreeNodeData(final SeoElement seoElement, final String filterValue) {
      this.type = Type.FILTER;
      this.seoElement = seoElement;
      this.filterValue = filterValue;
      this.filterLabel = seoElement.toDisplayName(filterValue);
      this.text = null;
    }

    SeoElement getSeoElement() {
      return seoElement;
    }

    /**
     * Only meaningful for element and filter rows, since a TEXT row has no element.
     */
    SpiderURLList getUrlList() {
      return seoElement.getUrlList(filterValue);
    }

    boolean hasUrls() { return seoElement.isFilterable(filterValue); }

    String getFilterLabel() {
      return filterLabel;
    }

    /**
     * The denominator is the larger of the element's total for this filter and the filter's own
     * URL count, so the count never exceeds it; for example 30 URLs against a total of 120 formats
     * 30 out of 120, and 30 against a total of 10 formats 30 out of 30.
     */
    public String getCountLabel() {
      final int filterCount = getUrlCount();
      final int count = Math.max(seoElement.getTotalCount(filterValue), filterCount);
      final String percentage = PercentageUtils.formatPercentage(filterCount, count);

      return "(" + filterCount + ")" + " (" + percentage + ")";
    }

    public int getUrlCount() {
      final SpiderURLList urlList = getUrlList();
      // A null list counts as zero URLs.
      return urlList != null ? urlList.size() : 0;
    }

    @Override
    public String toString() {
      // Summary, element and other text rows show their text; filter rows, whose text is null,
      // show the filter label.
      return text != null ? text : getFilterLabel();
    }

    public Type getType() {
      return type;
    }
  }
}
