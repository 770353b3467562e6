/*
 * Lists crawled URLs next to link-metric columns from three external data sources. Address, status
 * code and first title come first, followed by each source's columns, all built from the config
 * and the results supplier. When updateOnEvent fires, the three visibility helpers act on the
 * shared column map. Any columns they report cause the base class to rebuild the visible list and
 * notify the listener.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.AhrefsColumnVisibility;
import seo.spider.columndata.AhrefsColumns;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.MajesticColumnVisibility;
import seo.spider.columndata.MajesticColumns;
import seo.spider.columndata.MozscapeColumnVisibility;
import seo.spider.columndata.MozscapeColumns;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.config.SpiderConfig;
import seo.spider.results.SpiderResultsBundle;

public class ApiResultDisplayStrategy extends AbstractDisplayStrategy {

    private final SpiderConfig config;
    private final Supplier<SpiderResultsBundle> resultsSupplier;

    public ApiResultDisplayStrategy(SpiderConfig config,
                                    Supplier<SpiderResultsBundle> resultsSupplier) {
        // The builder gets config and supplier as arguments because this class's fields are
        // assigned only after super returns.
        super(buildColumns(config, resultsSupplier), "APIResultDisplayStrategy");
        this.config = config;
        this.resultsSupplier = resultsSupplier;
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(config, resultsSupplier);
    }

    @Override
    protected void addExtraColumns(List<ColumnData> columns) {
        // The helpers run in a different order from the one buildColumns adds the columns in. That
        // does not affect display order, which follows map insertion order. Each helper appends
        // what it reports to the same list, so one notification covers all three.
        AhrefsColumnVisibility.applyVisibility(config.getAhrefsConfig(), columnMap, columns);
        MajesticColumnVisibility.showColumns(config.getMajesticConfig(), columnMap, columns);
        MozscapeColumnVisibility.showColumns(config.getMozscapeConfig(), columnMap, columns);
    }

    private static List<ColumnData> buildColumns(SpiderConfig config,
                                                 Supplier<SpiderResultsBundle> resultsSupplier) {
        // The sources are added in the order Majestic, Ahrefs, Mozscape, and this order becomes
        // the column order.
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new StatusCodeColumn());
        // The argument 1 is also used for the first title in the other strategies that show a
        // title.
        columns.add(new TitleColumn(1));
        MajesticColumns.addColumns(config.getMajesticConfig(), resultsSupplier, columns);
        AhrefsColumns.addColumns(config.getAhrefsConfig(), resultsSupplier, columns);
        MozscapeColumns.addColumns(config.getMozscapeConfig(), resultsSupplier, columns);
        return columns;
    }
}
