/*
 * Builds a UrlTreeBuilder model from the URLs in a SpiderURLList that pass a filter, adding them
 * in steps on the JavaFX thread. buildTree clears the model and starts the batches. Each batch
 * tests up to 100 URLs, adds those that match and updates a progress dialog, then schedules the
 * next batch. When every URL has been tested, the model root is put into the tree table, the tree
 * is expanded to level 5 and the callback runs. A later buildTree call makes the batches of the
 * earlier build stop.
 */
package seo.spider.ui.filter;

import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.control.TreeTableView;
import javafx.stage.Window;

import seo.spider.results.SpiderURLList;
import seo.spider.ui.TreeItemData;
import seo.spider.ui.UrlTreeBuilder;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;

public class TreeViewBuilder {

    private final Window window;
    private final ProgressDialog progressDialog;
    private final TreeTableView<TreeItemData> treeView;
    private final UrlTreeBuilder model;
    private final SpiderURLList urls;
    /**
     * True while batches of a build are pending, so an empty rebuild knows it has to close the
     * dialog left open by that build.
     */
    private volatile boolean building = false;
    /**
     * Index of the next URL to test; it resets to 0 when a build starts and after a completed build.
     */
    private int addedCount = 0;
    /**
     * Identity token of the current build; addNextBatch compares against it with != rather than
     * equals.
     */
    private Predicate<AbstractSpiderUrl> activePredicate;

    public TreeViewBuilder(Window window, SpiderURLList spiderURLList, TreeTableView<TreeItemData> treeTableView, UrlTreeBuilder model){
        this.window = window;
        this.urls = spiderURLList;
        this.treeView = treeTableView;
        this.model = model;
        this.progressDialog = new ProgressDialog(window, "Building Tree View");
    }

    public void buildTree(Predicate<AbstractSpiderUrl> predicate, Callback callback){
        // Both this block and the completion check in addNextBatch lock on the URL list.
        synchronized (urls) {
            model.getRoot().getChildren().clear();
            addedCount = 0;
            // A new object per build, so batches of an earlier build see they are stale and stop.
            Predicate<AbstractSpiderUrl> current = new Predicate<AbstractSpiderUrl>() {
                @Override
                public boolean test(AbstractSpiderUrl url) {
                    return predicate.test(url);
                }
            };
            activePredicate = current;
            if (urlCount() > 0) {
                building = true;
                progressDialog.show(new Progress("Adding urls..."));
                addNextBatch(current, callback);
            } else {
                // With no URLs, any dialog from an interrupted build is closed and the callback
                // runs at once; the tree table root is not set on this path.
                if (building) {
                    progressDialog.close();
                    building = false;
                }
                callback.call();
            }
        }
    }

//private


    private int urlCount() {
        return urls.size();
    }

    private void addNextBatch(Predicate<AbstractSpiderUrl> predicate, Callback callback) {
        if (predicate != activePredicate) {
            return;
        }
        // Example: with addedCount 200 and 250 URLs, the end index is min(300, 250) = 250, so
        // indexes 200 to 249 are tested.
        int progress = Math.min(addedCount+100, urlCount());
        for (int x = addedCount; x < progress; x++) {
            AbstractSpiderUrl url = urls.get(x);
            if(predicate.test(url)) {
                model.addUrl(url);
            }
            addedCount++;
        }
        // This divides by the current size, so the fraction follows the list if it grows during a
        // build.
        final float percent = addedCount / (float)urlCount();
        progressDialog.updateProgress(new Progress(percent, "Adding urls..."));

        synchronized (urls) {
            // If the list grew after this batch started, the counts differ and another batch is
            // scheduled to cover the new URLs.
            if (addedCount == urlCount()) {
                progressDialog.close();
                building = false;
                treeView.setRoot(model.getRoot());
                treeView.getRoot().setExpanded(true);
                // A new expander is made for each completed build, always with level 5.
                new TreeExpander(window).expandToLevel(model.getRoot(), 5);
                callback.call();
                addedCount = 0;
            }else{
                Platform.runLater(() -> addNextBatch(predicate, callback));
            }
        }
    }
}
