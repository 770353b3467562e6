/*
 * Shows H1 headings per page. The columns are address, an occurrences count, and two heading and
 * length pairs, with only the first pair flagged on, followed by the indexability columns. While
 * rows arrive, addRowColumns passes each URL and the shared map to the heading factory. Columns it
 * reports make the base class renumber the visible list and notify the listener.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.H1Column;
import seo.spider.columndata.H1LengthColumn;
import seo.spider.columndata.H1OccurrencesColumn;
import seo.spider.columndata.HeadingColumnFactory;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class H1DisplayStrategy extends AbstractDisplayStrategy {
    private final SpiderConfig config;

    public H1DisplayStrategy(SpiderConfig config) {
        super(buildColumns(config), "H1DisplayStrategy");
        this.config = config;
    }

    @Override
    public void addRowColumns(AbstractSpiderUrl source, List<ColumnData> addedColumns) {
        // Declared public, widening the protected hook, so code outside the hierarchy can call it
        // directly.
        HeadingColumnFactory.populateHeadingColumns(source, columnMap, addedColumns);
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(config);
    }

    private static List<ColumnData> buildColumns(SpiderConfig config) {
        List<ColumnData> headings = new ArrayList<>();
        headings.add(new AddressColumn());
        headings.add(new H1OccurrencesColumn());
        // Produces eight columns in all: address, occurrences, two heading and length pairs, and
        // the two indexability columns.
        for (int index = 1; index <= 2; index++) {
            // hidden is true for every index except 1, so the flag passed below is true only for
            // the first pair.
            boolean hidden = index != 1;
            headings.add(new H1Column(index, !hidden));
            headings.add(new H1LengthColumn(index, !hidden));
        }
        headings.add(new IndexabilityColumn(config));
        headings.add(new IndexabilityStatusColumn(config));
        return headings;
    }
}
