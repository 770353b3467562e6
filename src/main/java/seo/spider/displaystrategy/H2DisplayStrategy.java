/*
 * Shows H2 headings per page. The columns are address, an occurrences count, and two heading and
 * length pairs, with only the first pair flagged on, followed by the indexability columns. While
 * rows arrive, addRowColumns passes each URL and the shared map to the heading registrar. Columns
 * it reports make the base class renumber the visible list and notify the listener.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.H2Column;
import seo.spider.columndata.H2LengthColumn;
import seo.spider.columndata.H2OccurrencesColumn;
import seo.spider.columndata.HeadingColumnRegistrar;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class H2DisplayStrategy extends AbstractDisplayStrategy {
    private final SpiderConfig config;

    public H2DisplayStrategy(SpiderConfig config) {
        super(buildColumns(config), "H2DisplayStrategy");
        this.config = config;
    }

    @Override
    public void addRowColumns(AbstractSpiderUrl source, List<ColumnData> addedColumns) {
        // Uses a different helper from the H1 view but the same arguments: the URL, the shared map
        // and the list to report into.
        HeadingColumnRegistrar.addColumns(source, columnMap, addedColumns);
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(config);
    }

    private static List<ColumnData> buildColumns(SpiderConfig config) {
        List<ColumnData> headings = new ArrayList<>();
        headings.add(new AddressColumn());
        headings.add(new H2OccurrencesColumn());
        // Gives eight columns in all: address, occurrences, two heading and length pairs, and the
        // two indexability columns.
        for (int index = 1; index <= 2; index++) {
            // The flag passed below is true only when index is 1.
            boolean hidden = index != 1;
            headings.add(new H2Column(index, !hidden));
            headings.add(new H2LengthColumn(index, !hidden));
        }
        headings.add(new IndexabilityColumn(config));
        headings.add(new IndexabilityStatusColumn(config));
        return headings;
    }
}
