/*
 * Supplies the internal URL table's columns to the base display strategy, along with the hooks
 * that append more columns later. A static helper builds the full list, once for the superclass
 * constructor and again on each createColumns call, from the inbound link database, config,
 * results manager and inlink tracker held as fields. The per-row hook reads each URL, while the
 * summary, detail and extra hooks read only config sections. Every hook appends to the given
 * addedColumns list and looks columns up through the inherited columnMap.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.AhrefsColumnVisibility;
import seo.spider.columndata.AhrefsColumns;
import seo.spider.columndata.BasicColumnFactory;
import seo.spider.columndata.CanonicalLinkColumn;
import seo.spider.columndata.CanonicalLinkColumnVisibility;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ContentColumnData;
import seo.spider.columndata.CountColumn;
import seo.spider.columndata.CrawlDepthColumnData;
import seo.spider.columndata.ExternalOutlinksColumn;
import seo.spider.columndata.ExtractedDataColumn;
import seo.spider.columndata.ExtractorColumnPopulator;
import seo.spider.columndata.FloatColumn;
import seo.spider.columndata.GaColumnFactory;
import seo.spider.columndata.GaColumnRestorer;
import seo.spider.columndata.H1Column;
import seo.spider.columndata.H1LengthColumn;
import seo.spider.columndata.H2Column;
import seo.spider.columndata.H2LengthColumn;
import seo.spider.columndata.HashColumn;
import seo.spider.columndata.HeadingColumnFactory;
import seo.spider.columndata.HeadingColumnRegistrar;
import seo.spider.columndata.HttpCanonicalColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.InlinksColumn;
import seo.spider.columndata.LastModifiedColumn;
import seo.spider.columndata.LinkScoreColumn;
import seo.spider.columndata.MajesticColumnVisibility;
import seo.spider.columndata.MajesticColumns;
import seo.spider.columndata.MetaDescriptionColumn;
import seo.spider.columndata.MetaDescriptionColumnVisibility;
import seo.spider.columndata.MetaDescriptionLengthColumn;
import seo.spider.columndata.MetaDescriptionPixelWidthColumn;
import seo.spider.columndata.MetaKeywordColumn;
import seo.spider.columndata.MetaKeywordColumnRegistrar;
import seo.spider.columndata.MetaKeywordsLengthColumn;
import seo.spider.columndata.MetaRefreshColumn;
import seo.spider.columndata.MetaRobotsColumn;
import seo.spider.columndata.MozscapeColumnVisibility;
import seo.spider.columndata.MozscapeColumns;
import seo.spider.columndata.NextRelLinkColumn;
import seo.spider.columndata.OutlinksColumn;
import seo.spider.columndata.PrevRelLinkColumn;
import seo.spider.columndata.RedirectTypeColumn;
import seo.spider.columndata.RedirectUriColumn;
import seo.spider.columndata.ResponseTimeColumn;
import seo.spider.columndata.ResultsColumn;
import seo.spider.columndata.SearchConsoleColumnRestorer;
import seo.spider.columndata.ShowMetaRobotsColumns;
import seo.spider.columndata.ShowXRobotsTagColumns;
import seo.spider.columndata.SizeColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.columndata.TitleColumnVisibility;
import seo.spider.columndata.TitleLengthColumn;
import seo.spider.columndata.TitlePixelWidthColumn;
import seo.spider.columndata.UniqueInlinksColumn;
import seo.spider.columndata.UniqueOutlinksColumn;
import seo.spider.columndata.UrlEncodedAddressColumn;
import seo.spider.columndata.XRobotsTagColumn;
import seo.spider.columndata.XRobotsTagColumnVisibility;
import seo.spider.config.SpiderConfig;
import seo.spider.results.InlinkStatsTracker;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;

/**
 * The internal URL view: every page column, with the first slot of each numbered element visible
 * and the others revealed per row; analytics, Search Console and link metric columns are shown
 * when their data arrives.
 */
public class InternalDisplayStrategy extends AbstractDisplayStrategy {

    /**
     * These four fields exist so that createColumns can repeat the constructor's build; each is
     * assigned only after super returns.
     */
    private final InboundLinkCountsDatabase inbounds;
    private final SpiderConfig config;
    private final ResultsManager results;
    private final InlinkStatsTracker inlinksTracker;

    public InternalDisplayStrategy(InboundLinkCountsDatabase inbounds, SpiderConfig config, ResultsManager results,
                                   InlinkStatsTracker inlinksTracker) {
        // The helper takes every dependency as an argument, since the fields are unset while super
        // runs.
        super(buildColumns(inbounds, config, results, inlinksTracker), "InternalDisplayStrategy");
        this.inbounds = inbounds;
        this.config = config;
        this.results = results;
        this.inlinksTracker = inlinksTracker;
    }

    /**
     * Returns a new list with the same structure as the one given to super, built from the stored
     * dependencies; the parts that take the config are given it again at call time.
     */
    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(inbounds, config, results, inlinksTracker);
    }

    @Override
    protected void addRowColumns(AbstractSpiderUrl source, List<ColumnData> addedColumns) {
        TitleColumnVisibility.showTitleColumns(source, columnMap, addedColumns);
        MetaDescriptionColumnVisibility.showMetaDescriptionColumns(source, columnMap, addedColumns);
        MetaKeywordColumnRegistrar.addMetaKeywordColumns(source, columnMap, addedColumns);
        HeadingColumnFactory.populateHeadingColumns(source, columnMap, addedColumns);
        HeadingColumnRegistrar.addColumns(source, columnMap, addedColumns);
        ShowMetaRobotsColumns.showColumns(source, columnMap, addedColumns);
        XRobotsTagColumnVisibility.showXRobotsTagColumns(source, columnMap, addedColumns);
        ShowXRobotsTagColumns.showColumns(source, columnMap, addedColumns);
        CanonicalLinkColumnVisibility.showCanonicalColumns(source, columnMap, addedColumns);
        // Only the extractor step also needs the config.
        ExtractorColumnPopulator.populate(source, config, columnMap, addedColumns);
    }

    @Override
    protected void addSummaryColumns(List<ColumnData> addedColumns) {
        // Only the GA config is consulted here; unlike the per-row hook, no URL is involved.
        GaColumnRestorer.restoreGaColumns(config.getGAConfig(), columnMap, addedColumns);
    }

    @Override
    protected void addDetailColumns(List<ColumnData> addedColumns) {
        // Unlike the other hooks, this one gets no config, only the column map and the list.
        SearchConsoleColumnRestorer.restoreSearchConsoleColumns(columnMap, addedColumns);
    }

    @Override
    protected void addExtraColumns(List<ColumnData> addedColumns) {
        // Each link metric provider's visibility is decided from its own config section.
        AhrefsColumnVisibility.applyVisibility(config.getAhrefsConfig(), columnMap, addedColumns);
        MajesticColumnVisibility.showColumns(config.getMajesticConfig(), columnMap, addedColumns);
        MozscapeColumnVisibility.showColumns(config.getMozscapeConfig(), columnMap, addedColumns);
    }

    private static List<ColumnData> buildColumns(InboundLinkCountsDatabase inbounds, SpiderConfig config,
                                                 ResultsManager results, InlinkStatsTracker inlinksTracker) {
        // The method reference binds results now, so results must not be null here. getCrawlData
        // is still called on every get, which lets the column factories read whichever crawl data
        // is current.
        Supplier<SpiderResultsBundle> resultsSupplier = results::getCrawlData;
        // The fixed and numbered columns total 203 before the helper-added ones: 6 leading, 6
        // title, 60 meta description, 40 meta keyword, 4 H1, 4 H2, 60 robots and refresh, 2
        // canonical and 21 trailing.
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new ContentColumnData());
        columns.add(new StatusCodeColumn());
        columns.add(new StatusColumn());
        columns.add(new IndexabilityColumn(config));
        columns.add(new IndexabilityStatusColumn(config));
        // Slot counts follow the element tabs' own strategies; only slot 1 starts visible.
        for (int index = 1; index <= 2; index++) {
            columns.add(new TitleColumn(index, index == 1));
            columns.add(new TitleLengthColumn(index, index == 1));
            columns.add(new TitlePixelWidthColumn(index, index == 1));
        }
        // Twenty slots of three columns each make 60 meta description columns, of which only the
        // three for slot 1 are flagged visible.
        for (int index = 1; index <= 20; index++) {
            columns.add(new MetaDescriptionColumn(index, index == 1));
            columns.add(new MetaDescriptionLengthColumn(index, index == 1));
            columns.add(new MetaDescriptionPixelWidthColumn(index, index == 1));
        }
        // Twenty slots of two columns each make 40 keyword columns.
        for (int index = 1; index <= 20; index++) {
            columns.add(new MetaKeywordColumn(index, index == 1));
            columns.add(new MetaKeywordsLengthColumn(index, index == 1));
        }
        for (int index = 1; index <= 2; index++) {
            columns.add(new H1Column(index, index == 1));
            columns.add(new H1LengthColumn(index, index == 1));
        }
        for (int index = 1; index <= 2; index++) {
            columns.add(new H2Column(index, index == 1));
            columns.add(new H2LengthColumn(index, index == 1));
        }
        // The meta robots, X-Robots-Tag and meta refresh loops add 20 single columns each, 60 in
        // all, with three of them visible.
        for (int index = 1; index <= 20; index++) {
            columns.add(new MetaRobotsColumn(index, index == 1));
        }
        for (int index = 1; index <= 20; index++) {
            columns.add(new XRobotsTagColumn(index, index == 1));
        }
        for (int index = 1; index <= 20; index++) {
            columns.add(new MetaRefreshColumn(index, index == 1));
        }
        // There are two canonical slots; the rel next and prev columns that follow have only slot
        // 1.
        for (int index = 1; index <= 2; index++) {
            columns.add(new CanonicalLinkColumn(index, index == 1));
        }
        columns.add(new NextRelLinkColumn(1));
        columns.add(new PrevRelLinkColumn(1));
        columns.add(new HttpCanonicalColumn());
        columns.add(new SizeColumn());
        columns.add(new CountColumn());
        columns.add(new FloatColumn());
        columns.add(new CrawlDepthColumnData());
        // Link score reads from the results manager, inlinks and extracted data read from the
        // inbound link database, and the results column reads from the inlink tracker.
        columns.add(new LinkScoreColumn(results));
        columns.add(new InlinksColumn(inbounds));
        columns.add(new ExtractedDataColumn(inbounds));
        columns.add(new ResultsColumn(inlinksTracker));
        columns.add(new OutlinksColumn());
        columns.add(new UniqueOutlinksColumn());
        columns.add(new ExternalOutlinksColumn());
        columns.add(new UniqueInlinksColumn());
        columns.add(new HashColumn());
        columns.add(new ResponseTimeColumn());
        columns.add(new LastModifiedColumn());
        columns.add(new RedirectUriColumn());
        columns.add(new RedirectTypeColumn());
        columns.add(new UrlEncodedAddressColumn());
        // From here, helpers append after the 203 fixed columns. Custom extraction and the
        // Majestic, Ahrefs and Mozscape helpers add to the list in place, while the GA and basic
        // factories return lists that addAll appends, so list order follows the order of these
        // calls.
        CustomExtractionDisplayStrategy.addCustomExtractionColumns(columns, config);
        columns.addAll(GaColumnFactory.createGaColumns(resultsSupplier));
        columns.addAll(BasicColumnFactory.createBasicColumns(resultsSupplier));
        MajesticColumns.addColumns(config.getMajesticConfig(), resultsSupplier, columns);
        AhrefsColumns.addColumns(config.getAhrefsConfig(), resultsSupplier, columns);
        MozscapeColumns.addColumns(config.getMozscapeConfig(), resultsSupplier, columns);
        return columns;
    }
}
