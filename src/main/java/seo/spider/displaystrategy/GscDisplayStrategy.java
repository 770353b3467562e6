/*
 * Shows crawled pages next to search console data. Fixed address, status code, title and
 * indexability columns are followed by columns from a factory fed by the results supplier. When
 * updateAfterCrawl fires, the restorer gets the shared column map, and any columns it reports
 * trigger a rebuild of the visible list and a listener callback. The update mode is fixed at
 * construction.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.BasicColumnFactory;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.SearchConsoleColumnRestorer;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.config.SpiderConfig;
import seo.spider.results.SpiderResultsBundle;

public class GscDisplayStrategy extends AbstractDisplayStrategy {

    private final Supplier<SpiderResultsBundle> resultsSupplier;
    private final UpdateMode updateMode;
    private final SpiderConfig config;

    public GscDisplayStrategy(Supplier<SpiderResultsBundle> resultsSupplier,
                              UpdateMode updateMode,
                              SpiderConfig config) {
        // The builder receives config and supplier as arguments because the fields are assigned
        // only after super returns.
        super(buildColumns(config, resultsSupplier), "GSCDisplayStrategy");
        this.resultsSupplier = resultsSupplier;
        this.updateMode = updateMode;
        this.config = config;
    }

    @Override
    protected void addDetailColumns(List<ColumnData> addedColumns) {
        // Runs from updateAfterCrawl; unlike the analytics view, it passes no config, only the
        // map.
        SearchConsoleColumnRestorer.restoreSearchConsoleColumns(columnMap, addedColumns);
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(config, resultsSupplier);
    }

    @Override
    public UpdateMode getUpdateMode() {
        // Returns the constructor argument instead of the base default.
        return updateMode;
    }

    private static List<ColumnData> buildColumns(SpiderConfig config,
                                                 Supplier<SpiderResultsBundle> resultsSupplier) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new StatusCodeColumn());
        columns.add(new TitleColumn(1));
        columns.add(new IndexabilityColumn(config));
        columns.add(new IndexabilityStatusColumn(config));
        // Factory columns follow the five fixed columns in display order.
        columns.addAll(BasicColumnFactory.createBasicColumns(resultsSupplier));
        return columns;
    }
}
