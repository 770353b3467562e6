/*
 * Lists image URLs with address, content, size, an image inlinks column and the two indexability
 * columns. The inlinks column reads counts from the database, and the indexability columns use the
 * config. Both are kept in fields so a refresh builds the same set. No hooks are overridden, so
 * the columns stay fixed during a crawl.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ContentColumnData;
import seo.spider.columndata.ImgInlinksColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.SizeColumn;
import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;

public class ImagesDisplayStrategy extends AbstractDisplayStrategy {

    private final InboundLinkCountsDatabase crawlContext;
    private final SpiderConfig config;

    public ImagesDisplayStrategy(InboundLinkCountsDatabase crawlContext, SpiderConfig config) {
        // The builder's parameter order, config first, differs from this constructor's, where the
        // database comes first.
        super(buildColumns(config, crawlContext), "ImagesDisplayStrategy");
        this.crawlContext = crawlContext;
        this.config = config;
    }

    @Override
    protected List<ColumnData> createColumns() {
        // Rebuilds with the same database and config, giving new column instances.
        return buildColumns(config, crawlContext);
    }

    private static List<ColumnData> buildColumns(SpiderConfig config,
                                                 InboundLinkCountsDatabase crawlContext) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new ContentColumnData());
        columns.add(new SizeColumn());
        // The only column tied to the inbound link database.
        columns.add(new ImgInlinksColumn(crawlContext));
        columns.add(new IndexabilityColumn(config));
        columns.add(new IndexabilityStatusColumn(config));
        return columns;
    }
}
