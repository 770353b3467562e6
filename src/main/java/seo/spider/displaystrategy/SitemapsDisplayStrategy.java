/*
 * Shows URLs found in sitemaps in six fixed columns: address, content, status code, status and the
 * two indexability columns. The indexability columns use the config, which is kept so a refresh
 * builds the same set. No column hooks are overridden. The update mode is taken from the
 * constructor instead of the base default.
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

public class SitemapsDisplayStrategy extends AbstractDisplayStrategy {

    private final UpdateMode updateMode;
    private final SpiderConfig config;

    public SitemapsDisplayStrategy(UpdateMode updateMode, SpiderConfig config) {
        // Only the config is needed to build columns; the update mode is stored after super
        // returns.
        super(buildColumns(config), "SitemapsDisplayStrategy");
        this.updateMode = updateMode;
        this.config = config;
    }

    @Override
    protected List<ColumnData> createColumns() {
        // Returns new instances of the same six columns.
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
        return columns;
    }

    @Override
    public UpdateMode getUpdateMode() {
        // Overrides DURING_CRAWL with the value given at construction.
        return updateMode;
    }
}
