/*
 * Builds a tree of titled menu entries, each with an optional payload and a link to its parent.
 * Children are stored by title, ignoring case, in the order they were first added. Adding a child
 * whose title matches an existing one in any case replaces it and keeps the old position, and the
 * replaced node keeps its parent link.
 */
package uk.co.mivotor.utils.ui.menustructure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class MenuNode<T> {

    private final Map<String, MenuNode<T>> children = new CaseInsestiveLinkedMap<>();
    private final String title;
    private MenuNode<T> parent;
    private T data;

    public MenuNode(String title) {
        this(title, null);
    }

    public MenuNode(String title, T data) {
        this.title = title;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets the child's parent before storing it, so a node added under two parents reports only
     * the last one.
     */
    public void add(MenuNode<T> childNode) {
        childNode.parent = this;
        children.put(childNode.getTitle(), childNode);
    }

    public MenuNode<T> get(String key) {
        return children.get(key);
    }

    public List<MenuNode<T>> getChildren() {
        // Returns a copy, so changing the list does not change the tree.
        return new ArrayList<>(children.values());
    }

    public void setData(T data) {
        this.data = data;
    }

    public Optional<T> getData() {
        return Optional.ofNullable(data);
    }

    public MenuNode<T> getParent() {
        return parent;
    }

    /**
     * Keys are lower-cased on both put and get, which is what makes lookups ignore case; get casts
     * its key to String, so a key of another type throws ClassCastException.
     */
    private static class CaseInsestiveLinkedMap<T> extends LinkedHashMap<String, MenuNode<T>> {
        private static final long serialVersionUID = 1L;

        @Override
        public MenuNode<T> get(Object key) {
            return super.get(((String) key).toLowerCase());
        }

        @Override
        public MenuNode<T> put(String key, MenuNode<T> t) {
            return super.put(key.toLowerCase(), t);
        }
    }
}
