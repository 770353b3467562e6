/*
 * Shows a sortable table of Link rows for whichever URL is reported as selected, using six fixed
 * columns and the URL context menu. On each selection the rows are cleared, the subclass's prepare
 * hook runs, the rows from the data-source function are added, and the context menu is updated.
 * Subclasses decide what prepare does and which links the data source returns.
 */
package seo.spider.ui;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.strings.UiStrings;

public abstract class UrlDetailsTab
        extends
            SortableTable<Link> {

    /**
     * Shared by every instance. Each definition pairs a header, a width and a function that turns
     * a Link into cell text; follow shows as "true" or "false", and a null link type would throw
     * NullPointerException.
     */
    private static final List<ColumnDefinition<Link>> columns = Arrays
            .asList(new ColumnDefinition<Link>(UiStrings.detailsTableColumnHeaderType(), 200,
                            k -> k.getType().toString()),
                    new ColumnDefinition<Link>(UiStrings.detailsTableColumnHeaderFrom(), 500,
                            k -> k.getFromUrl()),
                    new ColumnDefinition<Link>(UiStrings.detailsTableColumnHeaderTo(), 500,
                            k -> k.getToUrl()),
                    new ColumnDefinition<Link>(UiStrings.detailsTableColumnHeaderAnchorText(), 300,
                            k -> k.getAnchorText()),
                    new ColumnDefinition<Link>(UiStrings.detailsTableColumnHeaderAltText(), 300,
                            k -> k.getAltText()),
                    new ColumnDefinition<Link>(UiStrings.detailsTableColumnHeaderFollow(), 50,
                            k -> Boolean.toString(k.isFollow()))
            );

    private final Function<AbstractSpiderUrl, List<Link>> dataSource;


    public UrlDetailsTab(String tableId, Function<AbstractSpiderUrl, List<Link>> dataSource) {
        super(columns, new UrlContextMenuData(), tableId);
        this.dataSource = dataSource;
    }


    @Override
    public void onUrlSelected(AbstractSpiderUrl currentUrl) {
        // Clearing first means rows from the previous URL never mix with the new ones.
        clearItems();

        // Runs on the emptied table, before any new rows arrive.
        prepare();

        // Rows are added one by one in the data source's order; an empty list leaves the table
        // empty.
        dataSource.apply(currentUrl).forEach(getItems()::add);

        // Runs after the new rows are in place.
        updateContextMenu();
    }


    protected abstract void prepare();
}
