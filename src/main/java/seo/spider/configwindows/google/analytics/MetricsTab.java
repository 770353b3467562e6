/*
 * Builds the Metrics tab on a two-column grid: an intro, a check tree of every catalog metric
 * grouped by metric group, a count label and a reset button. Leaves start checked from the
 * config's saved selection. Once the tree is built, a MetricSelectionListener watches the check
 * model and writes each change back to the config, enforcing the 30-item limit. Reset restores the
 * default selection in the config and rebuilds the tree from it.
 */
package seo.spider.configwindows.google.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Stream;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import org.controlsfx.control.CheckTreeView;

import seo.spider.config.SpiderGAConfig;
import seo.spider.configwindows.google.service.ConfigTab;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GAColumnHeaderTypeGroup;
import seo.spider.googleanalytics.GAColumnHeaderTypeUserSelectable;
import seo.spider.googleanalytics.columns.GAColumnHeaderCatalog;
import seo.spider.options.CheckTreeItems;
import seo.spider.options.FilterOption;
import seo.spider.ui.filter.DisableAwareCheckBoxCell;
import seo.spider.ui.filter.DisableableTreeItem;
import seo.spider.util.MultiMap;

import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

/**
 * A configuration tab which shows the configurable metrics in GA
 */
public class MetricsTab implements ConfigTab {
    /**
     * Built once, when the class loads. The list of items that cannot be unselected comes from
     * every GAColumnHeaderType marked GAColumnHeaderTypeUserSelectable.NO.
     */
    private static final String HEADER_TEXT =
            "Select the metric items you would like to display (Maximum of 30 at a time). " +
                    "<br />" +
                    "You can find details of each of these metric items <a href='https://developers" +
                    ".google.com/analytics/devguides/reporting/core/dimsmets'>here</a>. " +
                    "<br/>" +
                    "<b>Note:</b> The following items cannot be unselected: <em>" +
                    buildUnselectableNote() + '.' +
                    "</em>";
    /**
     * Package-visible, like tree, countSelected, showWarning and updateCount, because
     * MetricSelectionListener reads and calls them.
     */
    final         SpiderGAConfig config;
    private final BorderPane     root;
    private final Window         owner;
    private       GridPane       grid;
    CheckTreeView<FilterOption> tree;
    private Label countLabel;

    /**
     * Construction order matters. The grid must exist before anything is added to it, and the
     * count label must exist before the reset handler or the listener can call updateCount.
     */
    MetricsTab(Window owner, SpiderGAConfig config) {
        this.owner = owner;
        this.config = config;
        createGrid();
        addIntro();
        addCountLabel();
        addResetButton();
        buildTree();
        root = new BorderPane(grid);
    }

    @Override
    public BorderPane getPane() {
        return root;
    }

    @Override
    public String getTitle() {
        return "Metrics";
    }

    @Override
    public String getDescription() {
        return "Select the metrics that you are interested in here";
    }

    @Override
    public void setEnabled(boolean enabled) {
        grid.setDisable(!enabled);
    }

    private void createGrid() {
        GridPane grid = new GridPane();
        grid.setVgap(10);
        grid.setHgap(10);
        // Two equal columns that grow together. The intro and the tree span both columns, while
        // the count label and the reset button share row 2.
        for (int i = 0; i < 2; i++) {
            ColumnConstraints column = new ColumnConstraints();
            column.setHgrow(Priority.ALWAYS);
            grid.getColumnConstraints()
                    .add(column);
        }
        grid.setPadding(new Insets(10, 0, 0, 0));
        this.grid = grid;
    }

    /**
     * Groups every catalog header under its metric group, so each key holds all headers of that
     * group.
     */
    private MultiMap<GAColumnHeaderTypeGroup, GAColumnHeader> buildMetricMap() {
        MultiMap<GAColumnHeaderTypeGroup, GAColumnHeader> map = MultiMap.treeBased();
        List<GAColumnHeader> headers = GAColumnHeaderCatalog.getInstance()
                .getHeaders();
        for (GAColumnHeader header : headers) {
            map.put(header.getGroup(), header);
        }
        return map;
    }

    private void buildTree() {
        DisableableTreeItem<FilterOption> root = createTreeRoot();
        tree = new CheckTreeView<>(root);
        // Saved metrics are checked before the listener is attached, so these initial checks never
        // reach MetricSelectionListener or rewrite the config.
        leafStream(root).forEach(item -> selectIfChecked(item));
        tree.setCellFactory(view -> new DisableAwareCheckBoxCell<>());
        tree.getCheckModel()
                .getCheckedItems()
                .addListener(new MetricSelectionListener(this));
        grid.add(tree, 0, 1, 2, 1);
    }

    private void selectIfChecked(TreeItem<FilterOption> item) {
        FilterOption option = item.getValue();
        // The found flag set in createTreeRoot becomes the option's selected state, and only those
        // leaves are checked in the check model.
        if (option.isSelected()) {
            tree.getCheckModel()
                    .check(item);
        }
    }

    /**
     * Builds the tree as root, then one node per group, then that group's metrics sorted by table
     * index. A leaf starts checked when its GA name is in the saved selection. It can only be
     * toggled when its type is GAColumnHeaderTypeUserSelectable.YES.
     */
    private DisableableTreeItem<FilterOption> createTreeRoot() {
        DisableableTreeItem<FilterOption> root = CheckTreeItems.createItem("All Metric Groups", null, false,
                true);
        root.setExpanded(true);
        List<GAColumnHeader> selected = config.getUserSelectedMetrics()
                .getHeaders();
        MultiMap<GAColumnHeaderTypeGroup, GAColumnHeader> map = buildMetricMap();
        for (Map.Entry<GAColumnHeaderTypeGroup, Set<GAColumnHeader>> entry : map.entries()) {
            // Group nodes carry no header value, which is how MetricSelectionListener tells them
            // apart from metric leaves.
            DisableableTreeItem<FilterOption> child = CheckTreeItems.createChildItem(root, entry.getKey()
                    .getName(), null, false, true);
            Set<GAColumnHeader> headerSet = entry.getValue();
            List<GAColumnHeader> headers = sortedHeaders(headerSet);
            for (GAColumnHeader header : headers) {
                String metric = header.getGaName();
                // Matches by GA name rather than by object, because the saved selection holds
                // copies made with GAColumnHeader.copy.
                Boolean found = containsMetric(selected, metric);
                String headerName = header.getGaName();
                CheckTreeItems.createChildItem(child, headerName, header,
                        found, header.getColumnHdrType()
                                .getUserSelectable() == GAColumnHeaderTypeUserSelectable.YES);
            }
        }
        return root;
    }

    int countSelected(CheckTreeView<FilterOption> tree) {
        // Counts leaves of the current root whose own selected flag is set; group nodes are not
        // counted. Example: two groups with 3 and 2 selected leaves give 5.
        return leafStream(tree.getRoot())
                .filter(item -> item instanceof DisableableTreeItem)
                .map(item -> (DisableableTreeItem<FilterOption>) item)
                .filter(b -> b.isSelected())
                .mapToInt(b -> 1)
                .sum();
    }

    private Stream<TreeItem<FilterOption>> leafStream(TreeItem<FilterOption>root) {
        // Recursively flattens a subtree to its leaves. A node without children, including a
        // childless root, counts as a leaf itself.
        return root.isLeaf() ? Stream.of(root) : root.getChildren()
                .stream()
                .flatMap(this::leafStream);
    }

    private Boolean containsMetric(List<GAColumnHeader> list, String metric) {
        // An empty list gives false, and the first name match stops the scan.
        Boolean found = false;
        for (GAColumnHeader item : list) {
            if (item.getGaName()
                    .equals(metric)) {
                found = true;
                break;
            }
        }
        return found;
    }

    private void addIntro() {
        TextFlow flow = TextFlowUtils.createFromHtml(HEADER_TEXT);
        grid.add(flow, 0, 0, 2, 1);
    }

    private void addResetButton() {
        Button reset = new Button("Reset to Default");
        // Repeats buildTree's steps on a fresh root: it checks the saved metrics first, then
        // attaches a listener to the check model.
        reset.setOnAction(event -> {
            config.resetUserSelectedMetrics();
            tree.setRoot(createTreeRoot());
            leafStream(tree.getRoot()).forEach(item -> selectIfChecked(item));
            tree.getCheckModel()
                    .getCheckedItems()
                    .addListener(new MetricSelectionListener(this));
            // Refreshes the label from the reset config, because the checks made above happen
            // before the new listener exists.
            updateCount();
        });
        GridPane.setHalignment(reset, HPos.RIGHT);
        grid.add(reset, 1, 2);
    }

    private void addCountLabel() {
        countLabel = new Label("");
        updateCount();
        grid.add(countLabel, 0, 2);
    }


    final void updateCount() {
        // Reads the count from the selection saved in config. It therefore shows what was stored,
        // which may lag the tree until the deferred listener code has run.
        int size = config.getUserSelectedMetrics()
                .size2();
        countLabel.setText("Total metric items selected: " + size);
    }

    private static String buildUnselectableNote() {
        StringBuilder builder = new StringBuilder();
        // Walks every header type and keeps the GA names of those the user cannot unselect, each
        // followed by ", ".
        for (GAColumnHeaderType type : GAColumnHeaderType.values()) {
            if (type.getUserSelectable() == GAColumnHeaderTypeUserSelectable.NO) {
                builder.append(type.getGaName());
                builder.append(", ");
            }
        }
        String html = builder.toString();
        // Cuts the trailing ", " left by the loop. This assumes at least one type is
        // GAColumnHeaderTypeUserSelectable.NO.
        return html.substring(0, html.length() - 2);
    }

    void showWarning(String message) {
        WarningDialog.showAndWait(owner, "Google Analytics Warning", message);
    }

    private List<GAColumnHeader> sortedHeaders(Set<GAColumnHeader> set) {
        // A TreeSet keyed by table index orders the headers. Two headers with equal table index
        // count as one, so only one of them is kept.
        SortedSet<GAColumnHeader> sorted = new TreeSet<>(new GAColumnHeaderComparator(this));
        sorted.addAll(set);
        return new ArrayList<>(sorted);
    }

}
