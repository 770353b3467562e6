/*
 * Shows meta keywords per page. There are twenty numbered pairs of keyword and length columns,
 * with only the first pair flagged on, between address plus an occurrences count and the two
 * indexability columns. For each row, the registrar receives the URL and the shared map. Any
 * columns it reports make the base class renumber the visible list and notify the listener.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.MetaKeywordColumn;
import seo.spider.columndata.MetaKeywordColumnRegistrar;
import seo.spider.columndata.MetaKeywordOccurrencesColumn;
import seo.spider.columndata.MetaKeywordsLengthColumn;
import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class MetaKeywordsDisplayStrategy extends AbstractDisplayStrategy {

    private final SpiderConfig config;

    public MetaKeywordsDisplayStrategy(SpiderConfig config) {
        super(buildColumns(config), "MetaKeywordsDisplayStrategy");
        this.config = config;
    }

    @Override
    public void addRowColumns(AbstractSpiderUrl source, List<ColumnData> addedColumns) {
        // Public, widening the protected hook. Columns added here are numbered after the base
        // class rebuilds.
        MetaKeywordColumnRegistrar.addMetaKeywordColumns(source, columnMap, addedColumns);
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(config);
    }

    private static List<ColumnData> buildColumns(SpiderConfig config) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new MetaKeywordOccurrencesColumn());
        // Adds 40 columns, two per index, so the full set is 44 with address, occurrences and the
        // two indexability columns.
        for (int index = 1; index <= 20; index++) {
            // Only index 1 passes true; indexes 2 to 20 pass false.
            boolean hidden = index != 1;
            columns.add(new MetaKeywordColumn(index, !hidden));
            columns.add(new MetaKeywordsLengthColumn(index, !hidden));
        }
        columns.add(new IndexabilityColumn(config));
        columns.add(new IndexabilityStatusColumn(config));
        return columns;
    }
}
