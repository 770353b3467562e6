/*
 * Callbacks for opening and closing a search and for selecting an index.
 */
package seo.spider.ui;

public interface SearchListener {
    void onOpen();
    void onClose();
    void onSelect(int selected);
}
