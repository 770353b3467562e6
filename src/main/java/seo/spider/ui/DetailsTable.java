/*
 * Shows the details of one selected crawled URL as a two-column name and value table. When a URL
 * is selected, the table is emptied and a list of ColumnData objects is built. It starts with
 * address rows, then response and indexability rows, then groups chosen by which element kinds
 * SpiderUrlUtils reports as extractable for that URL under the current config. Repeating elements
 * such as headings, meta tags, canonicals and hreflang entries get one set of rows per occurrence.
 * Each ColumnData then gives a row name and reads its value from the URL, and the context menu is
 * refreshed once at the end.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.AmphtmlLinkColumn;
import seo.spider.columndata.CanonicalIndexabilityColumn;
import seo.spider.columndata.CanonicalIndexabilityStatusColumn;
import seo.spider.columndata.CanonicalLinkColumn;
import seo.spider.columndata.ClicksColumnData;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ContentColumnData;
import seo.spider.columndata.CountColumn;
import seo.spider.columndata.CrawlDepthColumnData;
import seo.spider.columndata.CtrColumn;
import seo.spider.columndata.ExternalOutlinksColumn;
import seo.spider.columndata.ExtractedDataColumn;
import seo.spider.columndata.FloatColumn;
import seo.spider.columndata.GaColumn;
import seo.spider.columndata.H1Column;
import seo.spider.columndata.H1LengthColumn;
import seo.spider.columndata.H2Column;
import seo.spider.columndata.H2LengthColumn;
import seo.spider.columndata.HashColumn;
import seo.spider.columndata.HreflangColumn;
import seo.spider.columndata.HreflangLanguageCodeValidColumn;
import seo.spider.columndata.HreflangStatusColumn;
import seo.spider.columndata.HreflangUrlColumn;
import seo.spider.columndata.HtmlHreflangLanguageValidColumn;
import seo.spider.columndata.HttpCanonicalColumn;
import seo.spider.columndata.HttpHreflangColumn;
import seo.spider.columndata.HttpHreflangConfirmationColumn;
import seo.spider.columndata.HttpHreflangLanguageValidColumn;
import seo.spider.columndata.HttpHreflangUrlColumn;
import seo.spider.columndata.ImpressionsColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.InlinksColumn;
import seo.spider.columndata.LastModifiedColumn;
import seo.spider.columndata.LinkScoreColumn;
import seo.spider.columndata.MatchedRobotsTxtLineColumn;
import seo.spider.columndata.MetaDescriptionColumn;
import seo.spider.columndata.MetaDescriptionLengthColumn;
import seo.spider.columndata.MetaDescriptionPixelWidthColumn;
import seo.spider.columndata.MetaKeywordColumn;
import seo.spider.columndata.MetaKeywordsLengthColumn;
import seo.spider.columndata.MetaRefreshColumn;
import seo.spider.columndata.MetaRobotsColumn;
import seo.spider.columndata.NextRelLinkColumn;
import seo.spider.columndata.OutlinksColumn;
import seo.spider.columndata.PrevRelLinkColumn;
import seo.spider.columndata.RedirectTypeColumn;
import seo.spider.columndata.RedirectUriColumn;
import seo.spider.columndata.ResponseTimeColumn;
import seo.spider.columndata.ResultsColumn;
import seo.spider.columndata.SearchConsolePositionColumn;
import seo.spider.columndata.SitemapHreflangColumn;
import seo.spider.columndata.SitemapHreflangConfirmationColumn;
import seo.spider.columndata.SitemapHreflangUrlColumn;
import seo.spider.columndata.SizeColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.columndata.TitleLengthColumn;
import seo.spider.columndata.UglyUrlColumn;
import seo.spider.columndata.UniqueInlinksColumn;
import seo.spider.columndata.UniqueOutlinksColumn;
import seo.spider.columndata.UrlEncodedAddressColumn;
import seo.spider.columndata.XRobotsTagColumn;
import seo.spider.config.SpiderConfig;
import seo.spider.googleanalytics.GAColumnHeaders;
import seo.spider.results.ResultsManager;
import seo.spider.spider.HTMLReader.ExtractableElement;
import seo.spider.spider.SpiderUrlUtils;
import seo.spider.spider.SpiderUrls;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageIndexability;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyOnlyContextMenuData;
import uk.co.mivotor.utils.utils.NameValue;

public class DetailsTable extends SortableTable<NameValue> {

  /**
   * Config and results are handed on to many column objects, which read indexability rules, crawl
   * data, storage and the processor through them.
   */
  private final SpiderConfig config;
  private final ResultsManager results;

  /**
   * The same two column definitions serve every instance, because the layout does not change with
   * the selected URL.
   */
  private static final List<ColumnDefinition<NameValue>> COLUMNS =
      Arrays.asList(
          new ColumnDefinition<>("Name", 250, NameValue::getName),
          new ColumnDefinition<>("Value", 1000, NameValue::getValue)
                   );

  public DetailsTable(String emptyMessage,
      SpiderConfig config,
      ResultsManager results) {
    // The context menu data only allows copying; emptyMessage is passed on to the base table.
    super(COLUMNS, new CopyOnlyContextMenuData<>(), emptyMessage);
    this.config = config;
    this.results = results;
  }

  @Override
  public void onUrlSelected(AbstractSpiderUrl url) {
    // Rows from the previously selected URL are removed first, because the loop below appends rows
    // rather than replacing them.
    clear();

    List<ColumnData> columnDataList = new ArrayList<>();
    addBaseColumns(url, columnDataList);

    columnDataList.add(new ContentColumnData());
    columnDataList.add(new StatusCodeColumn());
    columnDataList.add(new StatusColumn());
    // The indexability row is always present; its status row is added only when PageIndexability
    // reports an issue for this URL under the current config.
    columnDataList.add(new IndexabilityColumn(config));
    if(!PageIndexability.hasNoIssues(url, config)) {
      columnDataList.add(new IndexabilityStatusColumn(config));
    }

    // The matched robots.txt line is shown only for blocked URLs, and the redirect target and type
    // only for redirects.
    if (url.isBlockedByRobotsTxt()) {
      columnDataList.add(new MatchedRobotsTxtLineColumn());
    }

    if (url.isRedirect()) {
      columnDataList.add(new RedirectUriColumn());
      columnDataList.add(new RedirectTypeColumn());
    }
    columnDataList.add(new SizeColumn());

    // Groups are added in a fixed order: other elements first, then hreflang, then the AMP HTML
    // link. A kind missing from the set adds no rows.
    Set<ExtractableElement> extractables = SpiderUrlUtils.getExtractableElements(url, config);
    if (extractables.contains(ExtractableElement.OTHER)) {
      addOtherColumns(url, columnDataList);
    }
    if (extractables.contains(ExtractableElement.HREFLANG)) {
      addHreflangColumns(url, columnDataList);
    }
    if (extractables.contains(ExtractableElement.AMPHTML)) {
      addAmpHtmlColumns(columnDataList);
    }

    for (ColumnData column : columnDataList) {
      // A null value becomes an empty string, so every column still yields a row; getValue is
      // called a second time to build the text.
      String value = column.getValue(url) != null ? column.getValue(url).toString() : "";
      getItems().add(new NameValue(column.getName(), value));
    }
    // Rows are added to the items directly, and the context menu is updated once after all of them
    // are in place.
    updateContextMenu();
  }

  /**
   * Address and URL-encoded address always come first; the ugly-URL row is added only when
   * SpiderUrls.needsUglyUrl returns true for this URL.
   */
  private void addBaseColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    columnDataList.add(new AddressColumn());
    columnDataList.add(new UrlEncodedAddressColumn());
    if (SpiderUrls.needsUglyUrl(url)) {
      columnDataList.add(new UglyUrlColumn());
    }
  }

  /**
   * Builds the largest group: per-occurrence rows for titles, meta tags, headings, robots
   * directives, canonicals and rel links, then single rows for counts, depth, link score, links,
   * hash, timing and analytics. Row order in the table follows the order of these calls.
   */
  private void addOtherColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    addFixedColumns(columnDataList);
    addResponseColumns(url, columnDataList);
    addCustomColumns(url, columnDataList);
    addRobotsColumns(url, columnDataList);
    addHeadingsColumns(url, columnDataList);
    addSizeColumns(url, columnDataList);
    addMetaColumns(url, columnDataList);
    addLinkColumns(url, columnDataList);
    addHeadingColumns(url, columnDataList);
    addWordCountColumns(url, columnDataList);
    addHeaderColumns(url, columnDataList);

    columnDataList.add(new CountColumn());
    columnDataList.add(new FloatColumn());
    columnDataList.add(new CrawlDepthColumnData());
    // These columns take the results manager or its storage or processor, so their values come
    // from crawl-wide state and not from the URL object alone.
    columnDataList.add(new LinkScoreColumn(results));
    columnDataList.add(new InlinksColumn(results.getStorage()));
    columnDataList.add(new ExtractedDataColumn(results.getStorage()));
    columnDataList.add(new ResultsColumn(results.getProcessor()));
    columnDataList.add(new OutlinksColumn());
    columnDataList.add(new UniqueOutlinksColumn());
    columnDataList.add(new ExternalOutlinksColumn());
    columnDataList.add(new UniqueInlinksColumn());
    columnDataList.add(new HashColumn());
    columnDataList.add(new ResponseTimeColumn());
    columnDataList.add(new LastModifiedColumn());
    addAnalyticsColumns(columnDataList);
    addAnalyticsExtraColumns(columnDataList);
  }

  /**
   * One row per rel next and rel prev link, numbered from 1; a page with two next links gets
   * NextRelLinkColumn(1) and NextRelLinkColumn(2).
   */
  private void addHeaderColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    for (int i = 1; i <= url.getNextRelLinks().size(); i++) {
      columnDataList.add(new NextRelLinkColumn(i));
    }

    for (int i = 1; i <= url.getPrevRelLinks().size(); i++) {
      columnDataList.add(new PrevRelLinkColumn(i));
    }
  }

  /**
   * Only the first title, index 1, and its length are shown.
   */
  private void addFixedColumns(List<ColumnData> columnDataList) {
    columnDataList.add(new TitleColumn(1));
    columnDataList.add(new TitleLengthColumn(1, true));
  }

  private void addWordCountColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    // The HTTP canonical row appears only when the URL's HTTP canonical value is non-empty.
    if (url.getHttpCanonical().length() > 0) {
      columnDataList.add(new HttpCanonicalColumn());
    }
  }

  /**
   * Each canonical link gets three rows: the link, its indexability and its indexability status,
   * the last two built with the crawl data and the current config.
   */
  private void addHeadingColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    for (int i = 1; i <= url.getCanonicalLinks().size(); i++) {
      columnDataList.add(new CanonicalLinkColumn(i));
      columnDataList.add(new CanonicalIndexabilityColumn(i, results.getCrawlData(), config));
      columnDataList.add(
          new CanonicalIndexabilityStatusColumn(i, results.getCrawlData(), config));
    }
  }

  private void addLinkColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    // One row per X-Robots-Tag value, numbered from 1.
    for (int i = 1; i <= url.getXRobotsTags().size(); i++) {
      columnDataList.add(new XRobotsTagColumn(i));
    }
  }

  private void addMetaColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    // One row per meta robots value, numbered from 1.
    for (int i = 1; i <= url.getMetaRobots().size(); i++) {
      columnDataList.add(new MetaRobotsColumn(i));
    }
  }

  private void addHeadingsColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    // Each H2 gets a text row and a length row; three H2s add six rows, with indices 1 to 3.
    for (int i = 1; i <= url.getH2s().size(); i++) {
      columnDataList.add(new H2Column(i));
      columnDataList.add(new H2LengthColumn(i, true));
    }
  }

  private void addRobotsColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    // Each H1 gets a text row and a length row, numbered from 1.
    for (int i = 1; i <= url.getH1s().size(); i++) {
      columnDataList.add(new H1Column(i));
      columnDataList.add(new H1LengthColumn(i, true));
    }
  }

  private void addSizeColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    // One row per meta refresh on the page, numbered from 1.
    for (int i = 1; i <= url.getMetaRefreshes().size(); i++) {
      columnDataList.add(new MetaRefreshColumn(i, true));
    }
  }

  private void addCustomColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    // Each meta description adds three rows: text, length and pixel width.
    for (int i = 1; i <= url.getMetaDescriptions().size(); i++) {
      columnDataList.add(new MetaDescriptionColumn(i));
      columnDataList.add(new MetaDescriptionLengthColumn(i, true));
      columnDataList.add(new MetaDescriptionPixelWidthColumn(i, true));
    }
  }

  private void addResponseColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    // Each meta keywords entry adds a text row and a length row.
    for (int i = 1; i <= url.getMetaKeywords().size(); i++) {
      columnDataList.add(new MetaKeywordColumn(i, true));
      columnDataList.add(new MetaKeywordsLengthColumn(i, true));
    }
  }

  /**
   * Hreflang rows come in the order HTML, HTTP header, then sitemap, and each source adds four
   * rows per entry.
   */
  private void addHreflangColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    addAmpColumns(url, columnDataList);
    addHreflangLinkColumns(url, columnDataList);
    addAmpLinkColumns(url, columnDataList);
  }

  private void addHreflangLinkColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    // Unlike the loops above, these hreflang loops index from 0, so the first HTTP hreflang entry
    // is HttpHreflangColumn(0).
    for (int i = 0; i < url.getHttpHreflangs().size(); i++) {
      columnDataList.add(new HttpHreflangColumn(i));
      columnDataList.add(new HttpHreflangUrlColumn(i));
      columnDataList.add(new HttpHreflangLanguageValidColumn(i));
      columnDataList.add(new HttpHreflangConfirmationColumn(i, results.getCrawlData()));
    }
  }

  private void addAmpColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    for (int i = 0; i < url.getHtmlHreflangs().size(); i++) {
      columnDataList.add(new HreflangColumn(i));
      columnDataList.add(new HreflangUrlColumn(i));
      columnDataList.add(new HtmlHreflangLanguageValidColumn(i));
      columnDataList.add(new HreflangStatusColumn(i, results.getCrawlData()));
    }
  }

  private void addAmpLinkColumns(AbstractSpiderUrl url, List<ColumnData> columnDataList) {
    for (int i = 0; i < url.getSitemapHreflangs().size(); i++) {
      columnDataList.add(new SitemapHreflangColumn(i));
      columnDataList.add(new SitemapHreflangUrlColumn(i));
      columnDataList.add(new HreflangLanguageCodeValidColumn(i));
      columnDataList.add(new SitemapHreflangConfirmationColumn(i, results.getCrawlData()));
    }
  }

  private void addAmpHtmlColumns(List<ColumnData> columnDataList) {
    columnDataList.add(new AmphtmlLinkColumn());
  }

  private void addAnalyticsColumns(List<ColumnData> columnDataList) {
    // Analytics rows appear only when the crawl data's sortStore holds entries, with one GaColumn
    // per user-selected metric header, counted by size2.
    if (!results.getCrawlData().sortStore.isEmpty() ) {
      final GAColumnHeaders headers = config.getGAConfig().getUserSelectedMetrics();
      for (int i = 0; i < headers.size2(); i++) {
        columnDataList
            .add(new GaColumn(results::getCrawlData, headers.getHeader(i), true));
      }
    }
  }

  private void addAnalyticsExtraColumns(List<ColumnData> columnDataList) {
    // Clicks, impressions, CTR and position rows are added together, and only when the crawl
    // data's filterStore is non-empty.
    if (!results.getCrawlData().filterStore.isEmpty() ) {
      columnDataList.add(new ClicksColumnData(results::getCrawlData));
      columnDataList.add(new ImpressionsColumn(results::getCrawlData));
      columnDataList.add(new CtrColumn(results::getCrawlData));
      columnDataList.add(new SearchConsolePositionColumn(results::getCrawlData));
    }
  }

}
