/*
 * Shows response codes per URL in ten fixed columns, ending with response time and the redirect
 * target and type. The inlinks column reads counts from the database, and the indexability columns
 * use the config. Both are kept so a refresh builds the same set. No hooks are overridden, so the
 * columns do not change as results arrive.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ContentColumnData;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.InlinksColumn;
import seo.spider.columndata.RedirectTypeColumn;
import seo.spider.columndata.RedirectUriColumn;
import seo.spider.columndata.ResponseTimeColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;

public class ResponseCodeDisplayStrategy extends AbstractDisplayStrategy {

    private final InboundLinkCountsDatabase crawlContext;
    private final SpiderConfig config;

    public ResponseCodeDisplayStrategy(InboundLinkCountsDatabase crawlContext, SpiderConfig config) {
        // The builder's parameter order, config first, differs from this constructor's.
        super(buildColumns(config, crawlContext), "ResponseCodeDisplayStrategy");
        this.crawlContext = crawlContext;
        this.config = config;
    }

    @Override
    protected List<ColumnData> createColumns() {
        // Refresh passes the same database and config, producing new instances.
        return buildColumns(config, crawlContext);
    }

    private static List<ColumnData> buildColumns(SpiderConfig config,
                                                 InboundLinkCountsDatabase crawlContext) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new ContentColumnData());
        columns.add(new StatusCodeColumn());
        columns.add(new StatusColumn());
        columns.add(new IndexabilityColumn(config));
        columns.add(new IndexabilityStatusColumn(config));
        // Sits after the indexability columns, so its model index is 6 when all ten columns are
        // visible.
        columns.add(new InlinksColumn(crawlContext));
        columns.add(new ResponseTimeColumn());
        columns.add(new RedirectUriColumn());
        columns.add(new RedirectTypeColumn());
        return columns;
    }
}
