/*
 * Shows meta descriptions per page. There are twenty numbered groups of description, length and
 * pixel width columns, with only the first group flagged on, between address plus an occurrences
 * count and the two indexability columns. For each row, the visibility helper receives the URL and
 * the shared map. Any columns it reports make the base class renumber the visible list and notify
 * the listener.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.DataOccurrencesColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.MetaDescriptionColumn;
import seo.spider.columndata.MetaDescriptionColumnVisibility;
import seo.spider.columndata.MetaDescriptionLengthColumn;
import seo.spider.columndata.MetaDescriptionPixelWidthColumn;
import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class MetaDescriptionDisplayStrategy extends AbstractDisplayStrategy {

    private final SpiderConfig config;

    public MetaDescriptionDisplayStrategy(SpiderConfig config) {
        super(buildColumns(config), "MetaDescriptionDisplayStrategy");
        this.config = config;
    }

    @Override
    public void addRowColumns(AbstractSpiderUrl source, List<ColumnData> addedColumns) {
        // Public, widening the protected hook so it can be invoked outside the hierarchy.
        MetaDescriptionColumnVisibility.showMetaDescriptionColumns(source, columnMap, addedColumns);
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(config);
    }

    private static List<ColumnData> buildColumns(SpiderConfig config) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new DataOccurrencesColumn());
        // Adds 60 columns, three per index, so the full set is 64 with address, occurrences and
        // the two indexability columns.
        for (int index = 1; index <= 20; index++) {
            // The flag passed below is true only for index 1. For example, index 2 gives hidden
            // true and passes false.
            boolean hidden = index != 1;
            columns.add(new MetaDescriptionColumn(index, !hidden));
            columns.add(new MetaDescriptionLengthColumn(index, !hidden));
            columns.add(new MetaDescriptionPixelWidthColumn(index, !hidden));
        }
        columns.add(new IndexabilityColumn(config));
        columns.add(new IndexabilityStatusColumn(config));
        return columns;
    }
}
