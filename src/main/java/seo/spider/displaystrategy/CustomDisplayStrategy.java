/*
 * Shows results for one custom search slot. It uses address, content, status code and status
 * columns plus an occurrences column bound to that slot. The index is kept in a field so that
 * refreshColumns can rebuild the same set.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ContentColumnData;
import seo.spider.columndata.OccurrencesColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;

public class CustomDisplayStrategy extends AbstractDisplayStrategy {

    private final int customIndex;

    public CustomDisplayStrategy(int customIndex) {
        // The index is passed straight to the static builder, because the field is assigned only
        // after super returns.
        super(buildColumns(customIndex), "CustomDisplayStrategy");
        this.customIndex = customIndex;
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(customIndex);
    }

    private static List<ColumnData> buildColumns(int customIndex) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new ContentColumnData());
        columns.add(new StatusCodeColumn());
        columns.add(new StatusColumn());
        // Only this column depends on the slot index; the other four are identical for every slot.
        columns.add(new OccurrencesColumn(customIndex));
        return columns;
    }
}
