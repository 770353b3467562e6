/*
 * Immutable value held by each node of the URL tree: the crawled URL, the path component shown for
 * the node, and the node's depth. The URL is null for directory nodes that exist only to hold
 * children, and UrlTreeBuilder also sets it to null when it strips a removed URL from a directory.
 * UrlTreeBuilder's root uses level -1, and its top-level components start at level 0.
 */
package seo.spider.ui;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class TreeItemData {

    private final AbstractSpiderUrl spiderURL;
    private final String pathComponent;
    private final int level;

    private TreeItemData(AbstractSpiderUrl spiderURL, String pathComponent, int level) {
        this.spiderURL = spiderURL;
        this.pathComponent = pathComponent;
        this.level = level;
    }

    public static TreeItemData create(AbstractSpiderUrl spiderURL, String pathComponent,
            int level) {
        return new TreeItemData(spiderURL, pathComponent, level);
    }

    /**
     *
     * @return may be null
     */
    public AbstractSpiderUrl getSpiderURL() {
        return spiderURL;
    }

    public String getPathComponent() {
        return pathComponent;
    }

    public int getLevel() {
        return level;
    }

    public boolean isFolder() {
        // A node counts as a folder purely because its component ends in "/", whether or not it
        // holds a URL.
        return pathComponent.endsWith("/");
    }

    @Override
    public String toString() {
        // The output appears in UrlTreeBuilder's debug logging of tree items.
        return "TreeItemData [mSpiderURL=" + spiderURL + ", mPathComponent=" + pathComponent
                + ", mLevel=" + level + "]";
    }
}
