/*
 * Builds the columns of the URI view: the six common columns (address, content, status code,
 * status, indexability and its status) followed by hash, length and URL-encoded address. The base
 * class gets this list at construction under the name "UrlDisplayStrategy", and createColumns
 * later rebuilds it from the stored config.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ContentColumnData;
import seo.spider.columndata.HashColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.LengthColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.columndata.UrlEncodedAddressColumn;
import seo.spider.config.SpiderConfig;

/**
 * Column set for the URI view: the address with its length, hash and encoded form, which the URI
 * filters (over length, duplicate, non-ASCII) are about.
 */
public class UrlFilter extends AbstractDisplayStrategy {

    private final SpiderConfig config;

    public UrlFilter(SpiderConfig config) {
        super(buildColumns(config), "UrlDisplayStrategy");
        this.config = config;
    }

    @Override
    protected List<ColumnData> createColumns() {
        // Gives a fresh list of new column objects on each call, built from the config kept at
        // construction.
        return buildColumns(config);
    }

    private static List<ColumnData> buildColumns(SpiderConfig config) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new ContentColumnData());
        columns.add(new StatusCodeColumn());
        columns.add(new StatusColumn());
        columns.add(new IndexabilityColumn(config));
        columns.add(new IndexabilityStatusColumn(config));
        // Appended after the common six, so the URI-specific columns come last and the common
        // columns keep the order they have in the other views.
        columns.add(new HashColumn());
        columns.add(new LengthColumn());
        columns.add(new UrlEncodedAddressColumn());
        return columns;
    }
}
