/*
 * Keeps two FilteredUrlTree instances over the same TreeTableView, one for the unfiltered view and
 * one for filtered views, and puts the active tree's root into the view. Additions, removals and
 * flushes go to both trees, so each keeps queuing changes while it is not shown. Counts come from
 * whichever tree is active.
 */
package seo.spider.ui;

import java.util.List;

import javafx.scene.control.TreeTableView;
import javafx.stage.Window;

import seo.spider.columndata.ColumnData;
import seo.spider.results.SpiderURLList;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class UrlTreeSwitcher {
    private final FilteredUrlTree plainTree;
    private final FilteredUrlTree filteredTree;
    private final TreeTableView<TreeItemData> treeView;
    private FilteredUrlTree activeTree;

    public UrlTreeSwitcher(Window window, SpiderURLList list, TreeTableView<TreeItemData> treeView) {
        plainTree = new FilteredUrlTree(window, list, treeView);
        filteredTree = new FilteredUrlTree(window, list, treeView);
        this.treeView = treeView;
        activeTree = plainTree;
    }

    public void setFilter(String filterText, List<ColumnData> columnData) {
        // The filtered tree is cleared on every call, so a new filter always rebuilds it. The
        // plain tree is rebuilt only while its root has no children, so it is reused once it has
        // content.
        filteredTree.clear();
        if (!filterText.isEmpty()) {
            activeTree = filteredTree;
        } else {
            activeTree = plainTree;
        }
        // An active tree that already has children is shown as it is, without being rebuilt.
        if (activeTree.getRoot().getChildren().isEmpty()) {
            activeTree.applyFilter(filterText, columnData);
        }
        treeView.setRoot(activeTree.getRoot());
    }

    public void addUrl(AbstractSpiderUrl url) {
        plainTree.onUrlAdded(url);
        filteredTree.onUrlAdded(url);
    }

    public void removeUrl(AbstractSpiderUrl url) {
        plainTree.onUrlRemoved(url);
        filteredTree.onUrlRemoved(url);
    }

    public void clear() {
        plainTree.clear();
        filteredTree.clear();
    }

    public int getCount() {
        return activeTree.getCount();
    }

    public void flush() {
        plainTree.flushPending();
        filteredTree.flushPending();
    }
}
