/*
 * Lists external URLs with address, content, status code, status, crawl depth and an inlinks
 * column. The inlinks column reads counts from the inbound link database passed in. That database
 * is kept in a field so a refresh builds the same set. No update hooks are overridden, so the
 * columns stay fixed during a crawl.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ContentColumnData;
import seo.spider.columndata.CrawlDepthColumnData;
import seo.spider.columndata.InlinksColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;

public class ExternalUrlDisplayStrategy extends AbstractDisplayStrategy {

    private final InboundLinkCountsDatabase crawlContext;

    public ExternalUrlDisplayStrategy(InboundLinkCountsDatabase crawlContext) {
        // The database goes straight to the builder because the field is not assigned until after
        // super returns.
        super(buildColumns(crawlContext), "ExternalURLDisplayStrategy");
        this.crawlContext = crawlContext;
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(crawlContext);
    }

    private static List<ColumnData> buildColumns(InboundLinkCountsDatabase crawlContext) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new ContentColumnData());
        columns.add(new StatusCodeColumn());
        columns.add(new StatusColumn());
        columns.add(new CrawlDepthColumnData());
        // The only column tied to the database; refresh hands it the same instance again.
        columns.add(new InlinksColumn(crawlContext));
        return columns;
    }
}
