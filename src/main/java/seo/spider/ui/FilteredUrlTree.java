/*
 * Keeps a URL tree limited to the URLs that match a text filter, on top of a UrlTreeBuilder.
 * applyFilter resets the tree and gives the new predicate to TreeViewBuilder to load. The callback
 * passed to that loader creates the PendingActions queue, and until it runs, live additions and
 * removals are ignored. After that they are queued rather than applied, and flushPending replays
 * them on the tree when the caller chooses. clear empties the tree and drops the queue, so no
 * queuing happens again until the next applyFilter.
 */
package seo.spider.ui;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.ColumnData;
import seo.spider.results.SpiderURLList;
import seo.spider.ui.filter.TreeViewBuilder;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class FilteredUrlTree {
    private static final Logger logger = LogManager.getLogger(FilteredUrlTree.class);
    private final UrlTreeBuilder treeBuilder;
    private final TreeViewBuilder loader;
    private Predicate<AbstractSpiderUrl> filter;
    /**
     * An empty value means live changes are not recorded. A present value holds the changes that
     * arrived since the last flush.
     */
    private Optional<PendingActions> pending = Optional.empty();

    public FilteredUrlTree(Window window, SpiderURLList list,
            TreeTableView<TreeItemData> treeView) {

        treeBuilder = new UrlTreeBuilder(treeView.getSelectionModel());
        loader = new TreeViewBuilder(window, list, treeView, treeBuilder);
    }

    public TreeItem<TreeItemData> getRoot() {
        return treeBuilder.getRoot();
    }

    public void applyFilter(String filterText, List<ColumnData> columnData) {
        // The old queue is dropped first, so changes that arrived for the previous filter are
        // never replayed onto the rebuilt tree.
        pending = Optional.empty();
        treeBuilder.clear();
        filter = createPredicate(filterText, columnData);
        loader.buildTree(filter, () -> startBatch());
    }

    public void onUrlAdded(AbstractSpiderUrl url) {
        pending.ifPresent(pendingActions -> {
            // The filter is tested when the URL arrives, not when the queued action is performed.
            if (filter.test(url)) {
                pendingActions.enqueue(() -> treeBuilder.addUrl(url));
            }
        });
    }

    public void onUrlRemoved(AbstractSpiderUrl url) {
        logger.debug("Removing " + url.getUrl());
        pending.ifPresent(pending -> pending.enqueue(() -> treeBuilder.removeUrl(url)));
    }

    public void clear() {
        treeBuilder.clear();
        pending = Optional.empty();
    }

    public int getCount() {
        return treeBuilder.getCount();
    }

    public void flushPending() {
        // drain swaps in a fresh list, so actions enqueued while this batch runs wait for the next
        // flush.
        pending.ifPresent(pending -> pending.drain().forEach(PendingAction::perform));
    }

    private void startBatch() {
        pending = Optional.of(new PendingActions());
    }

    private Predicate<AbstractSpiderUrl> createPredicate(String filterText, List<ColumnData> columnData) {
        // Empty filter text accepts every URL without compiling a pattern.
        if (filterText.isEmpty()) {
            return url -> true;
        }
        // The text is wrapped in ".*" on both sides and used as a regular expression, not
        // literally. For example, "blog" becomes ".*blog.*", which matches any value containing
        // blog. Invalid regex text throws PatternSyntaxException here.
        Pattern pattern = Pattern.compile(".*" + filterText + ".*");
        // A URL passes if any one of the given columns reports a match.
        return url -> columnData.stream().anyMatch(column -> column.matchesPattern(url, pattern));
    }
}
