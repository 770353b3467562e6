package seo.spider.ui;

import java.util.List;

import javafx.scene.layout.StackPane;

import seo.spider.results.SpiderURLList;

import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsAccess;

/**
 * A javafx UI panel which displays a table
 */
public interface ResultsTableView extends TableActions {

    /**
     * Builds and returns the container that is placed in the panel centre.
     */
    StackPane buildView(SpiderURLList urlList, ActivityState sortOrder);

    void updateView(SpiderURLList urlList, ActivityState sortOrder);

    /**
     * The search text is a regular expression; an empty string removes the filter.
     */
    void applySearch(String searchText);

    void refreshRows();

    int getTotalRowCount();

    int getDisplayedRowCount();

    void resetColumns();

    List<String> getFilters();

    List<String> getSearchColumns();

    /**
     * Called several times a second with whether the view's tab is the selected one.
     */
    void onTabActivated(boolean active);

    void updateFilterTotal();

    ColumnPrefsAccess getColumnPrefsAccess();

}
