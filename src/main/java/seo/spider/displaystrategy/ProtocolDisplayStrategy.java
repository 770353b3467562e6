/*
 * Builds the fixed column list of the protocol view: address, content, status code, status and the
 * two indexability columns, the last two built from the spider config. The same static builder
 * supplies the list passed to the base constructor and every later createColumns call, so both
 * have the same columns in the same order.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ContentColumnData;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.config.SpiderConfig;

/**
 * Fixed column set for the protocol view; the address shows the protocol of each URL.
 */
public class ProtocolDisplayStrategy extends AbstractDisplayStrategy {

    private final SpiderConfig config;

    public ProtocolDisplayStrategy(SpiderConfig config) {
        super(buildColumns(config), "ProtocolDisplayStrategy");
        this.config = config;
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(config);
    }

    /**
     * Static because it runs inside the super(...) argument, where Java allows no use of instance
     * fields such as config.
     */
    private static List<ColumnData> buildColumns(SpiderConfig config) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new ContentColumnData());
        columns.add(new StatusCodeColumn());
        columns.add(new StatusColumn());
        columns.add(new IndexabilityColumn(config));
        columns.add(new IndexabilityStatusColumn(config));
        return columns;
    }
}
