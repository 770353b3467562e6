/*
 * Builds and prunes a TreeItem hierarchy from URL path components. UrlNormalizer splits each URL's
 * tree form into components, and every component except the last becomes a directory node without
 * a URL, created on first use and shared after that. The last component becomes a leaf, or, if it
 * ends in "/", a directory node that carries the URL. Removal reverses this: a leaf is deleted or
 * a directory is stripped of its URL, and then URL-less ancestors that have been left empty are
 * pruned upward. The root item is never replaced, so a view showing it stays attached across
 * clear. count rises with each add and falls with each remove, whether or not a node was found.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.url.UrlNormalizer;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class UrlTreeBuilder {
    private static final Logger logger = LogManager.getLogger(UrlTreeBuilder.class);
    /**
     * Fixed root at level -1 that holds no URL. clear only empties its children.
     */
    private final TreeItem<TreeItemData> root = createItem(null, "Root", -1);
    private final TreeTableView.TreeTableViewSelectionModel<TreeItemData> selectionModel;
    private int count;

    public UrlTreeBuilder(TreeTableView.TreeTableViewSelectionModel<TreeItemData> selectionModel) {
        this.selectionModel = selectionModel;
    }

    public void addUrl(AbstractSpiderUrl url) {
        logger.debug(() -> "Adding " + url);
        final List<String> pathComponents = UrlNormalizer.getUrlComponents(url.getUrlForTree());
        TreeItem<TreeItemData> parent = root;
        TreeItem<TreeItemData> child = null;
        // Every component but the last is walked here. For components ["a/", "b/", "c"], "a/" and
        // "b/" are found or created with no URL at levels 0 and 1, and the last component "c" is
        // handled at level 2 after the loop.
        for (int level = 0; level < pathComponents.size() - 1; level++) {
            String component = pathComponents.get(level);
            child = findChild(parent, component);
            if (child == null) {
                child = createItem(null, component, level);
                addChild(parent, child);
            }
            parent = child;
        }
        // This assumes at least one component; an empty list fails at get(-1).
        String component = pathComponents.get(pathComponents.size() - 1);
        int level = pathComponents.size() - 1;
        // Detect directory
        if (component.endsWith("/")) {
            // A directory may already exist because an earlier, deeper URL created it. Its value
            // is replaced so that it carries this URL while keeping its children.
            child = findChild(parent, component);
            if (child == null) {
                addChild(parent, createItem(url, component, level));
            } else {
                child.setValue(TreeItemData.create(url, component, level));
            }
        } else {
            addChild(parent, createItem(url, component, level));
        }
        count++;
    }

    public void removeUrl(AbstractSpiderUrl url) {
        logger.debug(() -> "Removing " + url.getUrl());
        final List<String> pathComponents = UrlNormalizer.getUrlComponents(url.getUrlForTree());
        removeNode(pathComponents);
        final List<String> parentPath = parentPath(pathComponents);
        removeEmptyNodes(parentPath);
        // The removed or stripped node may have been selected, so the selection is cleared on
        // every removal.
        selectionModel.clearSelection();
        // This is decremented even when no matching node was found.
        count--;
    }

    public void clear() {
        count = 0;
        root.getChildren().clear();
    }

    public int getCount() {
        return count;
    }

    public TreeItem<TreeItemData> getRoot() {
        return root;
    }

    private TreeItem<TreeItemData> findChild(TreeItem<TreeItemData> parent,
            String pathComponent) {
        logger.debug(
                () -> "getChildNode()" + "parent: " + parent + ", pathComponenet:" + pathComponent);
        TreeItem<TreeItemData> child = null;
        // This is a linear scan by exact string equality; the first match wins, and null is
        // returned when nothing matches.
        for (TreeItem<TreeItemData> pparent : parent.getChildren()) {
            if (pathComponent.equals(pparent.getValue().getPathComponent())) {
                child = pparent;
                break;
            }
        }
        return child;
    }

    private static TreeItem<TreeItemData> createItem(AbstractSpiderUrl url,
            String component, int level) {
        TreeItem<TreeItemData> child;
        child = new TreeItem<>(TreeItemData.create(url, component, level));
        return child;
    }

    private void addChild(TreeItem<TreeItemData> parent,
            TreeItem<TreeItemData> child) {
        // Inserting at index size appends the child at the end, keeping siblings in insertion
        // order.
        parent.getChildren().add(parent.getChildren().size(), child);
        // A new child is expanded only when the parent and every ancestor up to the root are
        // already expanded, so nodes added under a collapsed branch stay collapsed.
        if (!hasCollapsedAncestor(parent)) {
            child.setExpanded(true);
        }
    }

    private boolean hasCollapsedAncestor(TreeItem<TreeItemData> parent) {
        boolean result = false;
        TreeItem<TreeItemData> pparent = parent;
        // The walk stops at the first collapsed item, or when getParent returns null above the
        // root.
        while (pparent != null) {
            if (!pparent.isExpanded()) {
                result = true;
                break;
            }
            pparent = pparent.getParent();
        }
        return result;
    }

    private void removeNode(List<String> pathComponents) {
        logger.debug(() -> "removeNode() pathComponents: " + pathComponents);
        final List<String> parentPath = parentPath(pathComponents);
        final Optional<TreeItem<TreeItemData>> parent = findNode(parentPath);
        logger.debug(() -> "parent: " + parent);
        if (parent.isPresent()) {
            final TreeItem<TreeItemData> child = findChild(parent.get(),
                    pathComponents.get(pathComponents.size() - 1));
            logger.debug(() -> "child: " + child);
            if (child != null) {
                // if it's a leaf node
                if (child.getChildren().isEmpty()) {
                    parent.get().getChildren().remove(child);
                } else {
                    // deallocate the node permanently by removing the mSpiderURL element
                    // only - keep the node as directory
                    child.setValue(TreeItemData.create(null,
                            child.getValue().getPathComponent(),
                            child.getValue().getLevel()));
                }
            }
        }
    }

    private List<String> parentPath(List<String> pathComponents) {
        final List<String> parentPath = new ArrayList<>(pathComponents);
        // Dropping the last component gives the parent's path; an empty path stays empty and
        // stands for the root.
        if (!pathComponents.isEmpty()) {
            parentPath.remove(parentPath.size() - 1);
        }
        return parentPath;
    }

    private Optional<TreeItem<TreeItemData>> findNode(List<String> pathComponents) {
        int i = 0;
        TreeItem<TreeItemData> node = root;
        // The walk descends one component per step from the root, and stops early if a child is
        // missing.
        while (node != null && i != pathComponents.size()) {
            String name = pathComponents.get(i);
            node = findChild(node, name);
            i++;
        }
        // The result is present only when every component was matched. An empty path returns the
        // root, and a miss on the final component also gives an empty result.
        return i == pathComponents.size() ? Optional.ofNullable(node) : Optional.empty();
    }

    private void removeEmptyNodes(List<String> pathComponents) {
        logger.debug(() -> "removeEmptyNodes() pathComponents: " + pathComponents);
        // The empty path is the root, so the recursion ends there and the root is never pruned.
        if (!pathComponents.isEmpty()) {
            final Optional<TreeItem<TreeItemData>> node = findNode(pathComponents);
            // Pruning stops at the first ancestor that still has children or holds a URL. For
            // example, removing "c" from "a/b/c", where "a/" and "b/" existed only for "c",
            // removes "b/" and then "a/".
            if (node.isPresent() && isRemovable(node.get())) {
                removeNode(pathComponents);
                final List<String> parentPath = parentPath(pathComponents);
                removeEmptyNodes(parentPath);
            }
        }
    }

    private boolean isRemovable(TreeItem<TreeItemData> node) {
        // Only a childless node without its own URL can be pruned.
        return node.getChildren().isEmpty() && node.getValue().getSpiderURL() == null;
    }
}
