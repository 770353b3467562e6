package seo.spider.ui;

/**
 * Actions which can be performed on a results panel.
 */
public interface TableActions {

    /**
     * Operations a results panel delegates to its current view.
     */
    void setActivity(SpiderActivity spiderActivity);

    void showTree();

    void showList();

    void refresh();

    void setSortOrder(ActivityState sortOrder);
}
