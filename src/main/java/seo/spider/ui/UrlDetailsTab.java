package seo.spider.ui;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import uk.co.mivotor.seospider.data.LinkData;
import uk.co.mivotor.seospider.data.UrlData;
import uk.co.mivotor.seospider.strings.UiStrings;

/**
 * Base for tabs that list the links of the selected URL. Subclasses supply only the per-tab setup
 * in prepare().
 */
public abstract class UrlDetailsTab
        extends
            SortableTable<LinkData> {

    /**
     * The list order is the column order on screen. Follow is shown as the text "true" or "false".
     */
    private static final List<ColumnDef<LinkData>> columns = Arrays
            .asList(new ColumnDef<LinkData>(UiStrings.detailsTableColumnHeaderType(), 200,
                            k -> k.getType().toString()),
                    new ColumnDef<LinkData>(UiStrings.detailsTableColumnHeaderFrom(), 500,
                            k -> k.getFromUrl()),
                    new ColumnDef<LinkData>(UiStrings.detailsTableColumnHeaderTo(), 500,
                            k -> k.getToUrl()),
                    new ColumnDef<LinkData>(UiStrings.detailsTableColumnHeaderAnchorText(), 300,
                            k -> k.getAnchorText()),
                    new ColumnDef<LinkData>(UiStrings.detailsTableColumnHeaderAltText(), 300,
                            k -> k.getAltText()),
                    new ColumnDef<LinkData>(UiStrings.detailsTableColumnHeaderFollow(), 50,
                            k -> Boolean.toString(k.isFollow()))
            );

    private final Function<UrlData, List<LinkData>> dataSource;


    public UrlDetailsTab(String tableId, Function<UrlData, List<LinkData>> dataSource) {
        super(columns, new UrlContextMenuData(), tableId);
        this.dataSource = dataSource;
    }


    @Override
    public void onUrlSelected(UrlData currentUrl) {
        // Rows are cleared before prepare() and the reload, so links from the previously selected
        // URL never mix with the new ones.
        clearItems();

        prepare();

        dataSource.apply(currentUrl).forEach(getItems()::add);

        // The menu is updated only after the new rows are in place.
        updateContextMenu();
    }


    protected abstract void prepare();
}
