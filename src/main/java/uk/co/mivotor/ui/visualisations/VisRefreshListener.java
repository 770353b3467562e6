/*
 * Reflects changes in the spider's URL results on a visualisation's refreshable flag, always from
 * the FX thread. Inserts and removals set the flag; a results reset resets the visualisation and
 * clears the flag.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.List;

import javafx.application.Platform;

import seo.spider.columndata.ColumnData;
import seo.spider.results.SpiderUrlListener;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

class VisRefreshListener implements SpiderUrlListener {
    final BaseVisualisation controller;

    VisRefreshListener(BaseVisualisation controller) {
        this.controller = controller;
    }

    @Override
    public void onUrlInserted(AbstractSpiderUrl abstractSpiderUrl, int i, int i1) {
        Platform.runLater(this::markDirty);
    }

    @Override
    public void onUrlRemoved(AbstractSpiderUrl abstractSpiderUrl, int i, int i1) {
        Platform.runLater(this::markDirty);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onReset() {
        // reset2 runs before the flag is cleared, both within the same FX task.
        Platform.runLater(() -> {
            controller.reset2();
            controller.refreshable.set(false);
        });
    }

    @Override
    public void onColumnsChanged(List<ColumnData> columns) {

    }

    /**
     * Sets the flag only when it is not already true.
     */
    private void markDirty(){
        if (!controller.refreshable.get()) {
            controller.refreshable.set(true);
        }
    }
}
