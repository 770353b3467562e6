/*
 * A tab showing a check tree of metrics grouped by request level, limited to what the current
 * access level allows. Metrics already stored in the config start checked, and every change to the
 * checked items rewrites the config's metric list from the checked leaves. The layout is rebuilt
 * whenever the shared access-level property changes, so switching between free and paid in the
 * account tab adds or removes metrics.
 */
package seo.spider.configwindows.mozscape;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;

import seo.spider.columndata.MozscapeColumns;
import seo.spider.columndata.MozscapeMetricsItem;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderMozscapeConfig;
import seo.spider.configwindows.AbstractCheckTreePanel;
import seo.spider.options.CheckTreeItems;
import seo.spider.options.FilterOption;
import seo.spider.ui.filter.DisableableTreeItem;

import uk.co.mivotor.seospider.api.moz.MozAccessLevel;
import uk.co.mivotor.seospider.api.moz.MozRequestLevel;
import uk.co.mivotor.seospider.api.moz.MozscapeService;

public class MozMetricsWindow extends AbstractCheckTreePanel {

    private final SpiderMozscapeConfig mozscapeConfig;
    private final MozscapeService mozApi;

    private MozMetricsWindow(SpiderConfig config, MozscapeService mozApi, SimpleObjectProperty<MozAccessLevel> accessLevelProperty) {
        super("Select the metric items you would like to display. You can find details of each of these metric items " +
                "<a href='https://moz.com/help/guides/moz-api/mozscape'>here.</a>");

        this.mozscapeConfig = config.getMozscapeConfig();
        this.mozApi = mozApi;

        // This covers later changes only; show calls buildLayout once for the initial tree.
        accessLevelProperty.addListener((observable, oldValue, newValue) -> {
            // rebuild the layout with relevany options to suit the current access level state
            buildLayout();
        });
    }

    public static MozMetricsWindow show(SpiderConfig config, MozscapeService mozApi, SimpleObjectProperty<MozAccessLevel> accessLevelProperty) {
        final MozMetricsWindow metricsWindow = new MozMetricsWindow(config, mozApi, accessLevelProperty);
        metricsWindow.buildLayout();
        return metricsWindow;
    }

    @Override
    public String getTitle() {
        return "Metrics";
    }

    @Override
    protected Node createExtraNode() {
        return null;
    }

    @Override
    protected String getDescriptionHtml() {
        return "<font color='#686868'>Please consult the <a href='https://moz.com/products/mozscape/usage'>API Dashboard</a> to view your API usage quota.</font>";
    }

    @Override
    protected DisableableTreeItem<FilterOption> createRootItem() {
        // The root and the group nodes carry a null value, so createDescription drops them and
        // keeps only metric leaves.
        DisableableTreeItem<FilterOption> root = CheckTreeItems.createItem("All Metric Groups", null, false, true);
        root.setExpanded(true);

        // One group node per request level; createTree is recomputed for each group and filtered
        // to that level.
        for (MozRequestLevel level : MozRequestLevel.values()) {
            DisableableTreeItem<FilterOption> checkBoxTreeItem = CheckTreeItems.createChildItem(root, level.getGroupName(), null, false, true);

            createTree().stream().filter(i -> i.getRequestLevel() == level).collect(Collectors.toList()).forEach(item -> {
                // A leaf starts checked when the config already holds a metric with the same API
                // name and request level.
                CheckTreeItems.createChildItem(checkBoxTreeItem, item.getDetailedName(), item, isSelected(item), true);
            });

        }
        return root;
    }

    @Override
    protected ListChangeListener<TreeItem<FilterOption>> createCheckListener() {
        // Every change to the checked items immediately rewrites the config and the description.
        return c -> createDescription();
    }

    private boolean isSelected(MozscapeMetricsItem item) {
        // Matches on API name and request level together, so the same API name at another level
        // counts as a different metric.
        return mozscapeConfig.getMetrics().stream().anyMatch(i -> i.getApiName().equals(item.getApiName()) && i.getRequestLevel() == item.getRequestLevel());
    }

    private void createDescription() {
        // Each tree value is a FilterOption whose own value is the metrics item; group and root
        // nodes yield null and are filtered out.
        final List blaughtItems = tree.getCheckModel().getCheckedItems().stream()
                .map(t -> t.getValue().getValue())
                .filter(Objects::nonNull)
                .map(i -> (MozscapeMetricsItem) i)
                .collect(Collectors.toList());
        mozscapeConfig.setMetrics(blaughtItems);
        updateDescription();
    }

    private List<MozscapeMetricsItem> createTree() {
        return Arrays.asList(MozscapeMetricsItem.values()).stream()
                .filter(i -> !MozscapeColumns.canonicalUrlMetrics.contains(i))
                .filter(i -> mozApi.getAccessLevel() == MozAccessLevel.PAID ? true : i.getAccessLevel() == MozAccessLevel.FREE)
                .collect(Collectors.toList());
    }
}
