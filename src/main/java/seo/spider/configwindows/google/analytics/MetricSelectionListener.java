/*
 * Enforces the 30-item limit on the metrics tree and copies the checked metrics into the config.
 * It gathers the tree items added by a check-model change, then acts later on the FX thread. If
 * more than 30 leaves are selected, it unchecks those additions and warns the user. Otherwise it
 * stores copies of every checked header, in catalog order, as the user-selected metrics.
 */
package seo.spider.configwindows.google.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.scene.control.TreeItem;

import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaders;
import seo.spider.options.FilterOption;
import seo.spider.ui.filter.DisableableTreeItem;

class MetricSelectionListener implements ListChangeListener<TreeItem<FilterOption>> {
    final MetricsTab owner;

    MetricSelectionListener(MetricsTab owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Change<? extends TreeItem<FilterOption>> c) {
        // Handling is deferred until after the check model has finished firing this change. The
        // Change object is read now, before that deferred handling.
        onSelectionChanged(c);

    }

    private void onSelectionChanged(Change<? extends TreeItem<FilterOption>> c ) {
            /*
             * cannot select more than 30 options
             */
        List<TreeItem<FilterOption>> added = new ArrayList<>();
        // The Change is walked with next() now and its added items are copied into a plain list,
        // so the deferred code does not read the Change itself.
        while (c.next()) {
            if (c.wasAdded()) {
                added.addAll(c.getAddedSubList());
            }
        }
        Platform.runLater(() -> {
        if (owner.countSelected(owner.tree) > 30) {
            added
                    .forEach(item -> ((DisableableTreeItem) item).setSelected(false));
            owner.showWarning("Can only select a maximum of 30 metric items");
        }
        else {
            // Root and group nodes carry a null value and are dropped by the nonNull filter,
            // leaving only metric headers.
            List<GAColumnHeader> headers = (List) owner.tree.getCheckModel()
                    .getCheckedItems()
                    .stream()
                    .map(item -> item.getValue()
                            .getValue())
                    .filter(obj -> Objects.nonNull(obj))
                    .collect(Collectors.toList());
            GAColumnHeaders selection = new GAColumnHeaders();
            for (GAColumnHeader header : headers) {
                selection.add(GAColumnHeader.copy(header));
            }
            GAColumnHeaders sorted = GAColumnHeaders.copyInCatalogOrder(selection);
            owner.config.setUserSelectedMetrics(sorted);
        }
        // The count label is refreshed in both branches, and it reads its number from the config.
        owner.updateCount();
        });
    }

}
