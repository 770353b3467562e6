/*
 * Lets the user choose which Majestic metrics to fetch, grouped by request level in a check tree,
 * and pick a data source. Checking or unchecking a metric writes the enabled list back to the
 * Majestic config and recomputes the description. The description estimates index item, analysis
 * and retrieval units per URL in a best and worst case, then divides the unit totals shared with
 * the account pane by those costs to estimate how many URLs can be crawled. Listeners on the
 * shared unit properties redo the estimate whenever the account pane stores new totals.
 */
package seo.spider.configwindows.majestic;

import static uk.co.mivotor.utils.utils.NumberFormat.USER;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.property.IntegerProperty;
import javafx.collections.ListChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import org.controlsfx.control.CheckTreeView;

import seo.spider.columndata.MajesticColumns;
import seo.spider.columndata.MajesticMetricsItem;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderMajesticConfig;
import seo.spider.configwindows.AbstractCheckTreePanel;
import seo.spider.options.CheckTreeItems;
import seo.spider.options.FilterOption;
import seo.spider.ui.filter.DisableableTreeItem;

import uk.co.mivotor.seospider.api.majestic.MajesticDataSource;
import uk.co.mivotor.seospider.api.majestic.MajesticRequestLevel;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.utils.Translatable;

class MajesticMetricsPane extends AbstractCheckTreePanel {

    private final SpiderMajesticConfig config;
    private final IntegerProperty indexItemUnits;
    private final IntegerProperty analysisUnits;
    private final IntegerProperty retrievalUnits;

    private MajesticMetricsPane(SpiderConfig config, IntegerProperty indexItemUnits, IntegerProperty analysisUnits,
                                IntegerProperty retrievalUnits) {
        super("");
        this.indexItemUnits = indexItemUnits;
        this.analysisUnits = analysisUnits;
        this.retrievalUnits = retrievalUnits;
        // Each listener refreshes the estimate when the account pane stores new unit totals after
        // a connect.
        this.indexItemUnits.addListener((observable, oldValue, newValue) -> updateDescription());
        this.analysisUnits.addListener((observable, oldValue, newValue) -> updateDescription());
        this.retrievalUnits.addListener((observable, oldValue, newValue) -> updateDescription());

        this.config = config.getMajesticConfig();
    }

    public static MajesticMetricsPane create(SpiderConfig config, IntegerProperty indexItemUnits,
                                             IntegerProperty analysisUnits,
                                             IntegerProperty retrievalUnits) {

        MajesticMetricsPane pane = new MajesticMetricsPane(config, indexItemUnits, analysisUnits, retrievalUnits);
        // buildLayout runs after the constructor so config and the unit properties are set before
        // the tree and description are built from them.
        pane.buildLayout();
        return pane;
    }

    @Override
    public String getTitle() {
        return "Metrics";
    }

    @Override
    protected Node createExtraNode() {
        // The selected source is written straight into the Majestic config through setDataSource.
        return createDropDown("Data Source:", MajesticDataSource.values(), config.getDataSource(), config::setDataSource);
    }

    @Override
    protected String getDescriptionHtml() {
        // Counts the distinct request levels among enabled GetIndexItemInfo metrics, leaving out
        // EXACT_HTTP_HTTPS_URL. Example: GetIndexItemInfo metrics enabled at two other levels give
        // 2.
        int indexItemWorstMultiplyer =
                (int) config.getEnabledColumns().stream().filter(m -> m.getCommand().equals("GetIndexItemInfo"))
                        .map
                                (MajesticMetricsItem::getRequestLevel).distinct()
                        .filter(r -> r != MajesticRequestLevel.EXACT_HTTP_HTTPS_URL).mapToInt(req -> 1).sum();

        // 1 if any GetIndexItemInfo metric is enabled, else 0; doubled when any enabled column, of
        // any command, is at EXACT_HTTP_HTTPS_URL. Example: one GetIndexItemInfo metric plus an
        // EXACT column gives 1 * 2 = 2.
        int indexItemBestMultiplyer =
                (config.getEnabledColumns().stream().anyMatch(m -> m.getCommand().equals("GetIndexItemInfo")) ? 1 : 0)
                        * (config.getEnabledColumns().stream().map(MajesticMetricsItem::getRequestLevel)
                        .anyMatch(r -> r.equals
                                (MajesticRequestLevel
                                        .EXACT_HTTP_HTTPS_URL)) ? 2 : 1);

        // Worst case scales the best cost by the level count. With the examples above, 2 * 2 = 4;
        // it is 0 when the only levels are EXACT_HTTP_HTTPS_URL.
        int indexItemWorst = indexItemWorstMultiplyer * indexItemBestMultiplyer;

        // Same distinct-level count as above, but for GetAnchorText metrics.
        int analysisWorstMultiplyer = (int) config.getEnabledColumns().stream().filter(m -> m.getCommand().equals
                ("GetAnchorText")).map
                (MajesticMetricsItem::getRequestLevel).distinct()
                .filter(r -> r != MajesticRequestLevel.EXACT_HTTP_HTTPS_URL).mapToInt(req -> 1).sum();

        // Any enabled GetAnchorText metric costs a flat 1000 analysis units per URL in the best
        // case, otherwise 0.
        int analysisBestMultiplyer = (config.getEnabledColumns().stream().anyMatch(m -> m.getCommand()
                .equals("GetAnchorText")) ? 1000 : 0);

        int analysisWorst = analysisWorstMultiplyer * analysisBestMultiplyer;

        // Retrieval cost per URL is 10 when any GetAnchorText metric is enabled, otherwise 0.
        int retrievalBestMultiplyer = (config.getEnabledColumns().stream().anyMatch(m -> m.getCommand()
                .equals("GetAnchorText")) ? 10 : 0);

        int retrievalWorstMultiplyer = (int) config.getEnabledColumns().stream().filter(m -> m.getCommand().equals
                ("GetAnchorText")).map
                (MajesticMetricsItem::getRequestLevel).distinct()
                .filter(r -> r != MajesticRequestLevel.EXACT_HTTP_HTTPS_URL).mapToInt(req -> 1).sum();

        int retrievalWorst = retrievalWorstMultiplyer * retrievalBestMultiplyer;


        // Best-case URL count is limited by the scarcest unit type. Example: 1,000,000 index,
        // 5,000,000 analysis and 100,000 retrieval units with costs 2, 1000 and 10 give 500,000,
        // 5,000 and 10,000, so 5,000 URLs.
        int options = minOf(dividedOrMax(indexItemUnits.get(), indexItemBestMultiplyer), dividedOrMax(analysisUnits.get(),
                analysisBestMultiplyer), dividedOrMax(retrievalUnits.get(), retrievalBestMultiplyer));

        // Worst case uses the same minimum with the worst-case costs; a cost of 0 leaves that unit
        // type out of the minimum.
        int optionsWorst = minOf(dividedOrMax(indexItemUnits.get(), indexItemWorst), dividedOrMax(analysisUnits.get(),
                analysisWorst), dividedOrMax(retrievalUnits.get(), retrievalWorst));

        // MAX_VALUE means every cost in that set was zero, so there is no real estimate and the
        // description is hidden.
        if(options == Integer.MAX_VALUE || optionsWorst == Integer.MAX_VALUE) {
            descriptionFlow.setVisible(false);
        } else {
            descriptionFlow.setVisible(true);
        }

        // The HTML is still returned when the flow is hidden.
        return "<font color='#686868'><b>Index Item Units / URL:</b> " + USER.format(indexItemBestMultiplyer) + " best, "
                + USER.format(indexItemWorst) + " " +
                "worst<br /><b>Analysis Units / URL:</b> " + USER.format(analysisBestMultiplyer) + " best, " + USER.format
                (analysisWorst) + " worst<br /><b>Retrieval Units / URL:</b> " + USER.format(retrievalBestMultiplyer)
                + " best, " + USER.format(retrievalWorst) + " worst<br /><b>You can crawl approximately:</b> " +
                USER.format(options) + " URLs best, " + USER.format(optionsWorst) + " URLs worst<br /><br />" +
                "(Best - all URLs have same domain/subdomain. Worst - all URLs have different domain/subdomain)</font>";
    }

    @Override
    protected DisableableTreeItem<FilterOption> createRootItem() {
        // The root and each group node are built with a null value; only metric leaves carry a
        // MajesticMetricsItem.
        DisableableTreeItem<FilterOption> root = CheckTreeItems.createItem("All Metric Groups", null, false, true);
        root.setExpanded(true);

        for (MajesticRequestLevel category : MajesticRequestLevel.values()) {
            final DisableableTreeItem<FilterOption> subItem = CheckTreeItems.createChildItem(root, category
                    .getDisplayName(), null, false, true);

            // Each metric is placed under the group whose request level matches its own.
            for (MajesticMetricsItem item : MajesticColumns.getAllMetrics().stream()
                    .filter(m -> m.getRequestLevel().equals(category))
                    .collect(Collectors.toList())) {
                // The initial check state comes from the saved enabled columns.
                CheckTreeItems.createChildItem(subItem, item.getName(), item, isMetricSelected(item), true);
            }
        }

        return root;
    }

    @Override
    protected ListChangeListener<TreeItem<FilterOption>> createCheckListener() {
        // Any check change replaces the enabled list in the config and refreshes the estimate.
        return change -> onCheckedItemsChanged(tree);
    }

    private <T extends Translatable> Pane createDropDown(String labelStr, T[] items, T selected, Consumer<T> action) {
        Label label = new Label(labelStr);

        // Items are shown by their localized name, and the action consumer receives the chosen
        // item.
        DropDown<T> dataSourceDropDown = new DropDown<>(Arrays.asList(items), T::getLocalizedName);
        dataSourceDropDown.setSelectedItem(selected);
        dataSourceDropDown.setOnAction(action);

        HBox box = new HBox(10);
        box.setAlignment(Pos.CENTER_LEFT);
        box.getChildren().addAll(label, dataSourceDropDown.getNode());
        return box;
    }

    private boolean isMetricSelected(MajesticMetricsItem item) {
        // A metric counts as selected only when both its full name and its request level match;
        // the same name at another level is a separate selection.
        return config.getEnabledColumns().stream().anyMatch(i -> i.getFullName().equals(item.getFullName()) && i
                .getRequestLevel().equals(item.getRequestLevel()));
    }

    private void onCheckedItemsChanged(CheckTreeView<FilterOption> treeView) {
        // Nulls from group and root nodes are dropped before the cast, so only metric items reach
        // the config.
        List<MajesticMetricsItem> checked =
                treeView.getCheckModel().getCheckedItems().stream()
                        .map(item -> item.getValue().getValue())
                        .filter(Objects::nonNull)
                        .map(MajesticMetricsItem.class::cast)
                        .collect(Collectors.toList());

        // Replaces the whole list rather than adding or removing one entry.
        config.setEnabledColumns(checked);
        updateDescription();
    }

    /**
     * Taking x separately guarantees at least one value, so the result is never undefined.
     */
    private static int minOf(int x, int... vars) {
        int min = x;
        for (int i = 0; i < vars.length; i++) {
            min = Math.min(min, vars[i]);
        }
        return min;
    }

    /**
     * A zero divisor returns Integer.MAX_VALUE so that unit type cannot become the minimum.
     * Example: 100 / 0 gives MAX_VALUE, and 100 / 8 gives 12 after integer division.
     */
    private static int dividedOrMax(int toBeDivided, int divider) {
        int res = Integer.MAX_VALUE;
        if (divider != 0) {
            res = toBeDivided / divider;
        }
        return res;
    }
}
