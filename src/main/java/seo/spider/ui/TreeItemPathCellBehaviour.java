/*
 * Adapts the generic path-with-icon cell behaviour to tree items whose values are TreeItemData.
 * The base class's untyped hooks cast their argument to TreeItemData, so any other value type
 * fails with a ClassCastException.
 */
package seo.spider.ui;

import javafx.scene.control.TreeItem;

import uk.co.mivotor.utils.ui.table.AbstractPathWithIconCellBehaviour;

public class TreeItemPathCellBehaviour extends AbstractPathWithIconCellBehaviour {

    protected boolean isEmptyItem(TreeItemData item) {
        // No tree item is ever reported as empty.
        return false;
    }

    protected String getItemPath(TreeItemData item) {
        // Directory nodes without a URL get an empty path instead of null.
        String path = "";

        if (item.getSpiderURL() != null) {
            path = item.getSpiderURL().getUrl();
        }

        return path;
    }

    @Override
    protected int getChildCount(TreeItem treeItem) {
        // Counts only direct children, not the whole subtree.
        return treeItem.getChildren().size();
    }

    @Override
    protected String getPath(Object treeItemObject) {
        return getItemPath((TreeItemData) treeItemObject);
    }

    @Override
    protected boolean isEmpty(Object treeItemDataObject) {
        return isEmptyItem((TreeItemData) treeItemDataObject);
    }
}
