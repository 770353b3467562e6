/*
 * Shows pagination and indexing signals per page. It uses address, indexability, first next and
 * previous links, two canonical columns, the HTTP canonical, and twenty meta robots plus twenty
 * X-Robots-Tag columns. In each numbered run only index 1 is flagged on. No hooks are overridden,
 * so the set stays fixed, and the update mode comes from the constructor.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.CanonicalLinkColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.HttpCanonicalColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.MetaRobotsColumn;
import seo.spider.columndata.NextRelLinkColumn;
import seo.spider.columndata.PrevRelLinkColumn;
import seo.spider.columndata.XRobotsTagColumn;
import seo.spider.config.SpiderConfig;

public class PaginationDisplayStrategy extends AbstractDisplayStrategy {

    private final UpdateMode updateMode;
    private final SpiderConfig config;

    public PaginationDisplayStrategy(UpdateMode updateMode, SpiderConfig config) {
        // The config goes straight to the builder; the update mode is not needed to build columns.
        super(buildColumns(config), "PaginationDisplayStrategy");
        this.updateMode = updateMode;
        this.config = config;
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(config);
    }

    @Override
    public UpdateMode getUpdateMode() {
        // Returns the mode given at construction instead of DURING_CRAWL.
        return updateMode;
    }

    private static List<ColumnData> buildColumns(SpiderConfig config) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new IndexabilityColumn(config));
        columns.add(new IndexabilityStatusColumn(config));
        columns.add(new NextRelLinkColumn(1));
        columns.add(new PrevRelLinkColumn(1));
        for (int index = 1; index <= 2; index++) {
            // index == 1 flags only the first canonical column.
            columns.add(new CanonicalLinkColumn(index, index == 1));
        }
        columns.add(new HttpCanonicalColumn());
        // The two numbered runs add 40 columns, giving 48 in total. The flag is true only for the
        // first column of each run.
        for (int index = 1; index <= 20; index++) {
            columns.add(new MetaRobotsColumn(index, index == 1));
        }
        for (int index = 1; index <= 20; index++) {
            columns.add(new XRobotsTagColumn(index, index == 1));
        }
        return columns;
    }
}
