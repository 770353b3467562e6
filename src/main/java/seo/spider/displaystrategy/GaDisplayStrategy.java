/*
 * Shows crawled pages next to analytics data. Fixed address, status code, title and indexability
 * columns are followed by columns created from the results supplier. When the summary update
 * fires, the restorer gets the GA part of the config and the shared column map. Columns it reports
 * trigger a rebuild of the visible list and a listener callback. The update mode comes from the
 * constructor instead of the base default.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.GaColumnFactory;
import seo.spider.columndata.GaColumnRestorer;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.config.SpiderConfig;
import seo.spider.results.SpiderResultsBundle;

public class GaDisplayStrategy extends AbstractDisplayStrategy {

    private final Supplier<SpiderResultsBundle> resultsSupplier;
    private final UpdateMode updateMode;
    private final SpiderConfig config;

    public GaDisplayStrategy(Supplier<SpiderResultsBundle> resultsSupplier,
                             UpdateMode updateMode,
                             SpiderConfig config) {
        // Config and supplier go to the static builder directly because the fields are still unset
        // during the super call.
        super(buildColumns(config, resultsSupplier), "GADisplayStrategy");
        this.resultsSupplier = resultsSupplier;
        this.updateMode = updateMode;
        this.config = config;
    }

    @Override
    protected void addSummaryColumns(List<ColumnData> addedColumns) {
        // Runs through updateSummaryResults, the only update point this class hooks.
        GaColumnRestorer.restoreGaColumns(config.getGAConfig(), columnMap, addedColumns);
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(config, resultsSupplier);
    }

    @Override
    public UpdateMode getUpdateMode() {
        // Overrides the base default of DURING_CRAWL with the mode given at construction.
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
        // The factory's columns are appended after the five fixed ones, so they always follow
        // indexability status in display order.
        columns.addAll(GaColumnFactory.createGaColumns(resultsSupplier));
        return columns;
    }
}
