/*
 * Expands or collapses a TreeItemData tree in small steps on the JavaFX thread, with a progress
 * dialog open meanwhile. Each public method first gathers the given node and all of its folder
 * descendants into a stack. It then schedules a batch method with Platform.runLater. Each batch
 * pops up to 250 nodes, sets their expanded state and updates the progress bar. It then schedules
 * itself again until the stack is empty, and then it closes the dialog.
 */
package seo.spider.ui.filter;

import java.util.ArrayDeque;
import java.util.Deque;

import javafx.application.Platform;
import javafx.scene.control.TreeItem;
import javafx.stage.Window;

import seo.spider.ui.TreeItemData;

import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;

public class TreeExpander {

    private final Window window;
    /**
     * Overwritten by expandToLevel and read back only through getLevel; expandAll passes its own
     * depth of 20 instead of this value.
     */
    private int level = 2;

    public TreeExpander(Window window) {
        this.window = window;
    }

    public void expandAll(TreeItem<TreeItemData> node){
        final ProgressDialog progressDialog = new ProgressDialog(window, "Expanding All Nodes");
        progressDialog.show(new Progress(0.0f, "Expanding nodes, please wait..."));

        java.util.Deque<TreeItem<TreeItemData>> nodes = new ArrayDeque<>();
        collectExpandable(node, nodes);
        // With a limit of 20, items whose level is 20 or deeper end up collapsed, not expanded.
        Platform.runLater(() -> expandBatch(nodes, progressDialog, nodes.size(), 20));
    }

    public void collapseAll(TreeItem<TreeItemData> node){
        final ProgressDialog progressDialog = new ProgressDialog(window, "Collapsing All Nodes");
        progressDialog.show(new Progress(0.0f, "Collapsing nodes, please wait..."));

        java.util.Deque<TreeItem<TreeItemData>> nodes = new ArrayDeque<>();
        collectExpandable(node, nodes);
        Platform.runLater(() -> collapseBatch(nodes, progressDialog, nodes.size()));
    }

    public void expandToLevel(TreeItem<TreeItemData> node, int level){
        this.level = level;

        final ProgressDialog progressDialog = new ProgressDialog(window, "Expanding to Level");
        progressDialog.show(new Progress(0.0f, "Expanding nodes, please wait..."));

        java.util.Deque<TreeItem<TreeItemData>> nodes = new ArrayDeque<>();
        collectExpandable(node, nodes);
        Platform.runLater(() -> expandBatch(nodes, progressDialog, nodes.size(), level));
    }

    public int getLevel() {
        return level;
    }

// private
    private void collectExpandable(TreeItem<TreeItemData> node, Deque<TreeItem<TreeItemData>> nodes) {
        // Only children that are folders are descended into; other children are neither collected
        // nor changed. The starting node itself is always collected.
        for (int i = 0; i < node.getChildren().size(); i++) {
            TreeItem<TreeItemData> child = node.getChildren().get(i);
            if (child.getValue().isFolder()) {
                collectExpandable(child, nodes);
            }
        }
        // A node is pushed after its descendants, so it sits above them and is popped first, which
        // means parents are handled before their children.
        nodes.push(node);
    }

    private void expandBatch(Deque<TreeItem<TreeItemData>> nodes, ProgressDialog progressDialog, int total, int level){
        // Nodes are handled at most 250 per pulse, which keeps each pulse short; the last batch
        // takes whatever remains.
        int batchSize = Math.min(250, nodes.size());
        for (int x = 0; x < batchSize; x++) {
            TreeItem<TreeItemData> nextItem = nodes.pop();
            // Example: with level 5, items at levels 0 to 4 are expanded and items at level 5 or
            // deeper are collapsed.
            nextItem.setExpanded(nextItem.getValue().getLevel() < level);
        }

        // The stack always holds at least the starting node, so total is at least 1 and the
        // progress division never divides by zero.
        if(nodes.isEmpty()){
            progressDialog.close();
        }else{
            //Progress is found by looking at the current stack size vs the total
            progressDialog.updateProgress(new Progress((total-nodes.size()) / (float)total, "Expanding nodes, please wait..."));
            Platform.runLater(() -> expandBatch(nodes, progressDialog, total, level));
        }
    }

    private void collapseBatch(Deque<TreeItem<TreeItemData>> nodes, ProgressDialog progressDialog, int total){
        int batchSize = Math.min(250, nodes.size());
        for (int x = 0; x < batchSize; x++) {
            TreeItem<TreeItemData> nextItem = nodes.pop();
            nextItem.setExpanded(false);
        }

        if(nodes.isEmpty()){
            progressDialog.close();
        }else{
            //Progress is found by looking at the current stack size vs the total
            progressDialog.updateProgress(new Progress((total-nodes.size()) / (float)total, "Collapsing nodes, please wait..."));
            Platform.runLater(() -> collapseBatch(nodes, progressDialog, total));
        }
    }
}
