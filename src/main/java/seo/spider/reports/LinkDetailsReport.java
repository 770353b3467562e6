/*
 * Writes one grid row per link of the urls a report generator selects; the generator's flags
 * choose which link lists are read and which optional columns appear. writeBody writes the
 * headings, then writeRows asks the generator for url lists and sends one progress update per url.
 * A source-based generator gets each url's links from its storage cache entry; any other gets them
 * from the url object itself. Each list loses its self-referencing links unless hidden links are
 * shown, and writeLinkLine turns each accepted link into a row. writeHeadings and writeLinkLine
 * test the same flags in the same order, keeping cells under their headings.
 */
package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import seo.spider.results.LinkEntries;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.PageIndexability;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Report listing the links of each url selected by the report's generator.
 */
public class LinkDetailsReport extends GridReportTask {

  private ReportJob source;
  private ReportGenerator columns;

  public LinkDetailsReport(ReportJob source) {
    super(source.getDescriptor().getDisplayName(), source.getOutputFile(), source.getListener());
    this.source = source;
    // Built once here, so a single generator answers every flag for the whole report.
    columns = createColumnSettings();
  }

  @Override
  protected void writeBody(GridFileWriter outputStream) {
    writeHeadings(outputStream);
    checkCancelled(outputStream);

    writeRows(outputStream);
  }

  private static int countUrls(List<SpiderURLList> lists) {
    int count = 0;
    for (SpiderURLList list: lists) {
      count += list.size();
    }
    return count;
  }

  private void writeRows(GridFileWriter outputStream) {
    // The generator receives a checker that wraps checkCancelled, so it can stop while collecting,
    // before any row is written.
    List<SpiderURLList> canonicals = columns.collectCanonicalLists(source.getResults(), () -> checkCancelled(outputStream));
    // Counted up front so each progress update carries a fixed total; for example, lists of 3 and
    // 5 urls give updates 1 of 8 through 8 of 8.
    int urlCount = countUrls(canonicals);
    int urlsSeen = 0;
    for (SpiderURLList spiderUrlList : canonicals) {
      for (AbstractSpiderUrl url : spiderUrlList) {
        SpiderTaskUpdate progress = new SpiderTaskUpdate(progressName, ++urlsSeen, urlCount);
        source.getListener().onProgress(progress);

        if (columns.isSourceBased()) {
          writeResultColumns(outputStream, url);
        } else {
          writeDataColumns(outputStream, url);
        }

        checkCancelled(outputStream);
      }
    }
  }

  private void writeResultColumns(GridFileWriter outputStream, AbstractSpiderUrl url) {
    // The entry is keyed by the url's getUrl value. Each flag selects one stored list; for
    // example, showTypeColumn selects ahrefs and showSizeColumns selects canonicals.
    LinkEntries entries = source.getResults().getStorageCache().lookup(url.getUrl());
    if (columns.showTypeColumn()) writeLinks(outputStream, entries.getAhrefs());
    if (columns.showSourceColumn()) writeLinks(outputStream, entries.getImages());
    if (columns.showIndexabilityColumn()) writeLinks(outputStream, entries.getStylesheets());
    if (columns.showInlinkDetails()) writeLinks(outputStream, entries.getJavaScript());
    if (columns.showAnchorDetails()) writeLinks(outputStream, entries.getFlash());
    if (columns.showAltDetails()) writeLinks(outputStream, entries.getRedirects());
    // Computed once per url and passed only to the flagged lists; the plain lists always write
    // false.
    boolean unlinked = isEmptyResult(url, source.getResults());
    if (columns.showSizeColumns()) writeLinksFlagged(outputStream, entries.getCanonicals(), unlinked);
    // showRedirects writes both the next and the previous link lists.
    if (columns.showRedirects()) {
      writeLinksFlagged(outputStream, entries.getNextLinks(), unlinked);
      writeLinksFlagged(outputStream, entries.getPrevLinks(), unlinked);
    }
    if (columns.showCanonicals()) writeLinksFlagged(outputStream, entries.getHreflangs(), unlinked);
    if (columns.showStatusCode()) writeLinks(outputStream, entries.getSitemapXml());
    if (columns.showDuplicates()) writeLinks(outputStream, entries.getAmpHtml());
  }

  /**
   * Reads the url's own link lists. Here showAnchorDetails and showSizeColumns both select the
   * canonical links, and showRedirects selects the two hreflang lists.
   */
  private void writeDataColumns(GridFileWriter outputStream, AbstractSpiderUrl url) {
    if (columns.showTypeColumn()) writeLinks(outputStream, url.getHyperlinksOut());
    if (columns.showDestinationColumn()) writeLinks(outputStream, url.getInternalAhrefs());
    if (columns.showSourceColumn()) writeLinks(outputStream, url.getImages());
    if (columns.showIndexabilityColumn()) writeLinks(outputStream, url.getStylesheets());
    if (columns.showInlinkDetails()) writeLinks(outputStream, url.getScripts());
    if (columns.showAnchorDetails()) writeLinks(outputStream, url.getCanonicalLinks());
    if (columns.showAltDetails()) writeLinks(outputStream, url.getRedirectLinks());
    if (columns.showSizeColumns()) writeLinks(outputStream, url.getCanonicalLinks());
    if (columns.showRedirects()) {
      boolean unlinked = isEmptyResult(url, source.getResults());
      writeLinksFlagged(outputStream, url.getHreflangLinks(), unlinked);
      writeLinksFlagged(outputStream, url.getHreflangSitemapLinks(), unlinked);
    }
    if (columns.showCanonicals()) writeLinks(outputStream, url.getPaginationLinks());
    if (columns.showStatusCode()) writeLinks(outputStream, url.getSitemapXmlLinks());
    if (columns.showDuplicates()) writeLinks(outputStream, url.getAmpHtmlLinks());
  }

  @SneakyThrows
  private void writeHeadings(GridFileWriter outputStream) {
    List<String> line = new LinkedList<>();
    line.add("Type");
    line.add("Source");
    line.add("Destination");
    // The two indexability headings are added together, matching the two cells writeLinkLine adds
    // under the same flag.
    if (columns.showIndexability()) {
      line.add("Indexability");
      line.add("Indexability Status");
    }
    if (columns.showHreflang()) line.add("hreflang");
    // Size, Status Code and Status are always present; writeLinkLine fills them through
    // getSizeValue and addSizeColumns.
    line.add("Size (Bytes)");
    if (columns.showAltText()) line.add("Alt Text");
    if (columns.showAnchor()) line.add("Anchor");
    line.add("Status Code");
    line.add("Status");
    if (columns.showFollow()) line.add("Follow");
    if (columns.showUnlinked()) line.add("Unlinked");

    outputStream.writeColumnHeadings(line);
  }

  /**
   * Adds the status code and status cells. An unknown key still adds two empty cells, so the row
   * keeps its width.
   */
  private void addSizeColumns(String urlKey, List<String> out) {
    PageData data = lookupUrl(urlKey);
    if (data == null) {
      out.add("");
      out.add("");
    } else {
      out.add(Integer.toString(data.getStatusCode()));
      out.add(data.getStatus());
    }
  }

  /**
   * Writes one row per link the generator accepts, judged by getDisplayDestination. The
   * cancellation check also runs for rejected links.
   */
  @SneakyThrows
  private void writeLinkLine(GridFileWriter outputStream, Link link, boolean unlinked) {
    if (columns.acceptsUrl(link.getDisplayDestination())) {
      List<String> line = new LinkedList<>();
      line.add(link.getType().toString());
      line.add(link.getDisplaySource());
      line.add(link.getDisplayDestination());
      // Looks up the page by the link's destination, the same key used for the size and status
      // cells.
      if (columns.showIndexability()) {
        PageData data = lookupUrl(link.getDestination());
        line.add(PageIndexability.getIndexability(data, source.getResults().getConfig()));
        line.add(PageIndexability.getIssues(data, source.getResults().getConfig()));
      }
      if (columns.showHreflang()) line.add(link.getHreflang());
      // Always added, matching the unconditional Size heading; a destination that was not crawled
      // gives an empty cell.
      line.add(getSizeValue(link.getDestination()));
      if (columns.showAltText()) line.add(link.getAltText());
      if (columns.showAnchor()) line.add(link.getAnchorText());
      addSizeColumns(link.getDestination(), line);
      if (columns.showFollow()) line.add(Boolean.toString(link.isFollow()));
      // The caller passes this flag; lists written through writeLinks always pass false.
      if (columns.showUnlinked()) line.add(Boolean.toString(unlinked));

      outputStream.writeValueLine(line);
    }
    checkCancelled(outputStream);
  }

  private void writeLinksFlagged(GridFileWriter outputStream, List<? extends Link> links, boolean unlinked) {
    removeHiddenLinks(links);
    for (Link link : links) {
      writeLinkLine(outputStream, link, unlinked);
    }
  }

  private void writeLinks(GridFileWriter outputStream, List<? extends Link> links) {
    removeHiddenLinks(links);
    for (Link link : links) {
      writeLinkLine(outputStream, link, false);
    }
  }

  /**
   * Removes self-referencing links from the list it is given, not a copy, so the list must support
   * removal. Hidden links are kept only when the generator asks for them.
   */
  private void removeHiddenLinks(List<? extends Link> links) {
    if (!columns.showHiddenLinks()) links.removeIf(Link::isSelfReferencing);
  }

  private ReportGenerator createColumnSettings() {
    ReportDescriptor descriptor = source.getDescriptor();
    // The descriptor's type acts as a factory for the generator, given the crawl config.
    return descriptor.getType().createReport(descriptor, source.getResults().getConfig());
  }

  /**
   * Returns the size of the looked-up page, or an empty cell when the key is unknown.
   */
  private String getSizeValue(String destination) {
    PageData data = lookupUrl(destination);
    return data != null ? Integer.toString(data.getSize()) : "";
  }

  private PageData lookupUrl(String urlKey) {
    return source.getResults().getUrlData(urlKey);
  }

  /**
   * A url counts as unlinked when its stored ahrefs, image, stylesheet, JavaScript and Flash lists
   * are all empty. Other lists, such as canonicals, are not consulted.
   */
  static boolean isEmptyResult(AbstractSpiderUrl url, ResultsManager results) {
    return allListsEmpty(results.getStorageCache().lookup(url.getUrl()));
  }

  public static boolean allListsEmpty(LinkEntries entries) {
    return entries.getAhrefs().isEmpty() && entries.getImages().isEmpty() && entries.getStylesheets().isEmpty() &&
        entries.getJavaScript().isEmpty() && entries.getFlash().isEmpty();
  }
}
