/*
 * Shows hreflang data per page, starting from address, title and the registry's default columns.
 * Each row passes the URL and the shared map to the registry, which may report indexed columns to
 * add. The update mode is chosen by the caller instead of using the base default.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ColumnRegistry;
import seo.spider.columndata.TitleColumn;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class HreflangDisplayStrategy extends AbstractDisplayStrategy {

    private final UpdateMode updateMode;

    public HreflangDisplayStrategy(UpdateMode updateMode) {
        // The builder takes no state, so it can run before this object's fields exist.
        super(buildVisibleColumns(), "HreflangDisplayStrategy");
        this.updateMode = updateMode;
    }

    @Override
    public void addRowColumns(AbstractSpiderUrl source, List<ColumnData> addedColumns) {
        // Public, widening the protected hook. Any columns reported here make the base class
        // rebuild and notify.
        ColumnRegistry.addIndexedColumns(source, columnMap, addedColumns);
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildVisibleColumns();
    }

    @Override
    public UpdateMode getUpdateMode() {
        return updateMode;
    }

    private static List<ColumnData> buildVisibleColumns() {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new TitleColumn(1));
        // The registry appends its defaults after address and title, fixing them as the leading
        // columns.
        ColumnRegistry.addDefaultColumns(columns);
        return columns;
    }
}
