/*
 * Keeps the saved Ahrefs metric list in step with the check tree. Every check change schedules a
 * sync that reads all checked items, stores their metrics in the pane's config and refreshes the
 * cost estimate.
 */
package seo.spider.configwindows.ahrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.scene.control.TreeItem;

import seo.spider.columndata.AhrefsMetricsItem;
import seo.spider.options.FilterOption;

class MetricsSelectionListener implements ListChangeListener<TreeItem<FilterOption>> {
    final AhrefsMetricsPane pane;

    MetricsSelectionListener(AhrefsMetricsPane pane) {
        this.pane = pane;
    }

    @Override
    public void onChanged(Change<? extends TreeItem<FilterOption>> c) {
        // Deferred to a later run on the JavaFX thread, so the checked list is read after the
        // current change notification has finished.
        Platform.runLater(this::syncSelectedMetrics);
    }

    private void syncSelectedMetrics() {
        var allCheckedItems = pane.tree.getCheckModel().getCheckedItems();
        // Group and root nodes carry a null value and are filtered out; every remaining value is
        // cast to AhrefsMetricsItem.
        List<AhrefsMetricsItem> allSelectedMetrics = allCheckedItems
            .stream()
            .map(item -> ((FilterOption) item.getValue()).getValue())
            .filter(Objects::nonNull)
            .map(AhrefsMetricsItem.class::cast)
            .collect(Collectors.toList());
        // Hands the config a new list that holds the same item references.
        List<AhrefsMetricsItem> clonedMetrics = new ArrayList<>();
        for (AhrefsMetricsItem metrics : allSelectedMetrics) {
            clonedMetrics.add(metrics);
        }
        pane.ahrefsConfig.setMetrics(clonedMetrics);
        pane.updateDescription();
    }
}
