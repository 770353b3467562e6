/*
 * Builds the same six columns as the protocol view plus a canonical link column, and carries an
 * update mode chosen by the caller instead of a fixed one. The config is taken from the results
 * manager, first for the base constructor and then to keep, so createColumns can rebuild the list
 * after construction.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.CanonicalLinkColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ContentColumnData;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;

/**
 * Column set for the AMP view, with the canonical link its filters check; the
 * update mode is supplied by the caller.
 */
public class UpdateModeDisplayStrategy extends AbstractDisplayStrategy {

    private final UpdateMode updateMode;
    private final SpiderConfig config;

    public UpdateModeDisplayStrategy(UpdateMode updateMode, ResultsManager results) {
        super(buildColumns(results.getConfig()), "UpdateModeDisplayStrategy");
        // Stored without checks; getUpdateMode returns exactly what was passed, null included.
        this.updateMode = updateMode;
        this.config = results.getConfig();
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(config);
    }

    @Override
    public UpdateMode getUpdateMode() {
        return updateMode;
    }

    /**
     * Static so it can be called in the super(...) argument, before any field is set; each call
     * returns new column objects.
     */
    private static List<ColumnData> buildColumns(SpiderConfig config) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new ContentColumnData());
        columns.add(new StatusCodeColumn());
        columns.add(new StatusColumn());
        columns.add(new IndexabilityColumn(config));
        columns.add(new IndexabilityStatusColumn(config));
        columns.add(new CanonicalLinkColumn(1));
        return columns;
    }
}
