/*
 * Writes a grid report summarising a crawl, section by section: site and timestamp, encountered
 * and crawled totals, internal and external totals, one block per active SEO element (with a
 * content block after the all-urls element), depth buckets, top inlinks and response-time buckets.
 * Most figures come straight from the results processor. Only the start url and the page,
 * large-page and low-content counts are computed here, in one pass over the crawl map. Count rows
 * go through writeCountRow, which adds a percentage against a given total.
 */
package seo.spider.reports;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.InlinkStatsTracker;
import seo.spider.results.PercentageUtils;
import seo.spider.results.TopInLinksData;
import seo.spider.seoelements.AllUrlsTab;
import seo.spider.seoelements.PageFilter;
import seo.spider.seoelements.InternalHtml2xxFilter;
import seo.spider.seoelements.InternalHtml2xxOr3xxFilter;
import seo.spider.seoelements.OverviewTab;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.util.ProductInfo;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Writes the Crawl Overview report: summary counts, totals, SEO elements, depth, top inlinks and response times.
 */
public class CrawlOverviewReport extends GridReportTask {

  private static final Logger logger = LogManager.getLogger(CrawlOverviewReport.class.getName());

  private final ReportParams params;
  /**
   * Empty until calculateSummaryCounts finds a depth-0 url; if the crawl has none, the Site
   * Crawled cell stays blank.
   */
  private String startUrl;

  /**
   * pageCount is the denominator for the depth and content rows. All three counters cover only
   * urls the page filter matches.
   */
  private int pageCount;
  private int largePageCount;
  private int lowContentCount;
  /**
   * The page filter decides which urls count as pages; the link filter only supplies the
   * description text for the top-inlinks rows.
   */
  private PageFilter pageFilter;
  private PageFilter linkFilter;

  public CrawlOverviewReport(ReportParams params) {
    super("Crawl Overview Report by the Acme Site Crawler (" + ProductInfo.getVersionWithQualifier() + ")",
        params.getFile(), params.getProgressListener());
    this.params = params;

    startUrl = "";
    pageCount = 0;
    largePageCount = 0;
    lowContentCount = 0;
    pageFilter = new InternalHtml2xxFilter();
    linkFilter = new InternalHtml2xxOr3xxFilter();
  }

  @Override
  @SneakyThrows
  protected void writeBody(GridFileWriter out) {
    // Must run before any write, because the date section prints startUrl and the content section
    // prints the counters.
    calculateSummaryCounts();

    writeDateSection(out);
    out.writeNewLine();

    writeSummaryHeadings(out);
    writeSummarySection(out);
    out.writeNewLine();
    checkCancelled(out);

    writeTotalsSection(out);
    out.writeNewLine();

    writeSeoElementsSection(out);
    out.writeNewLine();

    writeDepthSection(out);
    out.writeNewLine();

    writeTopLinksSection(out);
    out.writeNewLine();

    writeResponseTimeSection(out);
  }

  private void calculateSummaryCounts() {
    logProgress("Calculating Inlinks");
    for (Map.Entry<String, AbstractSpiderUrl> entry : params.getResults().getCrawlData().urlMap.entrySet()) {
      AbstractSpiderUrl url = entry.getValue();
      // The first depth-0 url in the map's iteration order wins; later ones are ignored because
      // startUrl is no longer empty.
      if (startUrl.length() == 0 && url.getDepth() == 0) {
        startUrl = url.getAddress();
      }

      countPage(url);
    }
  }

  private void countPage(AbstractSpiderUrl url) {
    if (pageFilter.matches(url)) {
      ++pageCount;
      // The threshold is 100 * 1024 = 102,400 bytes and the test is strictly greater, so a page of
      // exactly 102,400 bytes is not large.
      if (url.getSize() > 100 /* K */ * 1024) {
        ++largePageCount;
      }
      // A page with 299 words counts as low content; one with 300 does not.
      if (url.getWordCount() < 300) {
        ++lowContentCount;
      }
    }
  }

  @SneakyThrows
  private void writeDepthSection(GridFileWriter out) {
    logProgress("Writing Depth Section");

    List<String> line = new LinkedList<>();
    line.add("Depth (Clicks from Start URL)");
    out.writeValueLine(line);

    int[] depthCounts = params.getResults().getProcessor().getDepthCounts();
    for (int idx = 0; idx < depthCounts.length; ++idx) {
      String depthName = Integer.toString(idx);
      // The last bucket is open-ended, so with five buckets the labels are 0, 1, 2, 3 and 4+.
      if (idx == depthCounts.length - 1) {
        depthName = depthName + "+";
      }
      // Percentages are of pageCount, the filtered pages, not of all urls.
      writeCountRow(out, depthName, depthCounts[idx], pageCount, pageFilter.getFilterName());
      checkCancelled(out);
    }
  }

  @SneakyThrows
  private void writeTopLinksSection(GridFileWriter out) {
    logProgress("Writing Top Links");
    List<String> line = new LinkedList<>();
    line.add("Inlinks (Top 20 URI)");
    out.writeValueLine(line);

    for (TopInLinksData inLink : params.getResults().getProcessor().getTopInlinks()) {
      writeCountRow(out, inLink.getDisplayUrl(), inLink.getInLinkCount(),
          params.getResults().getProcessor().getFilteredCount(), linkFilter.getFilterName());
      checkCancelled(out);
    }
  }

  @SneakyThrows
  private void writeResponseTimeSection(GridFileWriter out) {
    logProgress("Writing Response Times");
    List<String> line = new LinkedList<>();
    line.add("Response Time (Seconds)");
    line.add("Number of URI");
    line.add("% of Total");
    out.writeValueLine(line);

    InlinkStatsTracker processor = params.getResults().getProcessor();
    int[] counts = processor.getLinkTracker().getBuckets();
    // Only the used buckets are written, and bucket idx is labelled idx + 1 seconds, so bucket 0
    // shows as 1.
    for (int idx = 0; idx < processor.getLinkTracker().getUsedBucketCount(); idx++) {
      writeResponseTimeRow(out, idx + 1, counts[idx],processor.getLinkTracker().getPercentage(idx));
      checkCancelled(out);
    }
  }

  @SneakyThrows
  private void writeResponseTimeRow(GridFileWriter out, int seconds, int count, double percent) {
    List<String> line = new LinkedList<>();
    line.add(Integer.toString(seconds));
    line.add(Integer.toString(count));
    // The tracker's percentage is printed with Double.toString, unlike the formatted percentages
    // of writeCountRow.
    line.add(Double.toString(percent));
    out.writeValueLine(line);
  }

  private void logProgress(String message) {
    logger.info(message);

    SpiderTaskUpdate progress = new SpiderTaskUpdate(message);
    // Each section start is both logged and sent to the listener.
    params.getProgressListener().onProgress(progress);
  }

  @SneakyThrows
  private void writeDateSection(GridFileWriter out) {
    logProgress("Writing date and time");

    List<String> line = new LinkedList<>();

    line.add("Site Crawled");
    line.add(startUrl);
    out.writeValueLine(line);

    // One Date feeds both formatters, so the date and time rows describe the same instant. Both
    // formatters use the default locale and time zone.
    Date now = new Date();

    line.clear();
    SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, MMM d, yyyy");
    String date = dateFormatter.format(now);
    line.add("Date");
    line.add(date);
    out.writeValueLine(line);

    line.clear();
    SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss z");
    String time = timeFormatter.format(now);
    line.add("Time");
    line.add(time);
    out.writeValueLine(line);
  }

  @SneakyThrows
  private void writeSummaryHeadings(GridFileWriter out) {
    List<String> line = new LinkedList<>();
    line.clear();
    line.add("Summary");
    line.add("Number of URI");
    line.add("% of Total URI");
    line.add("Total URI");
    line.add("Total URI Description");
    out.writeColumnHeadings(line);
  }

  private void writeSummarySection(GridFileWriter out) {
    logProgress("Writing Summary");
    // Every summary row uses the blocked total as its denominator, so the first row compares that
    // total with itself.
    writeCountRow(out, "Total URI Encountered", params.getResults().getProcessor().getBlockedTotal(),
        params.getResults().getProcessor().getBlockedTotal(), "URIs Encountered");

    writeCountRow(out, "Total URI Crawled", params.getResults().getProcessor().getFileCount(),
        params.getResults().getProcessor().getBlockedTotal(), "URIs Encountered");

    writeCountRow(out, "Total Internal blocked by robots.txt", params.getResults().getProcessor().getInternalBlockedByRobots(),
        params.getResults().getProcessor().getBlockedTotal(), "URIs Encountered");

    writeCountRow(out, "Total External blocked by robots.txt", params.getResults().getProcessor().getExternalBlockedByRobots(),
        params.getResults().getProcessor().getBlockedTotal(), "URIs Encountered");
  }

  private void writeTotalsSection(GridFileWriter out) {
    logProgress("Writing Totals");
    // The displayed total is internal plus external, and each of the three rows below is measured
    // against it.
    int total = params.getResults().getProcessor().getInternalTotal() + params.getResults().getProcessor().getExternalTotal();
    writeCountRow(out, "URIs Displayed", total, total, "URIs Displayed");

    writeCountRow(out, "Total Internal URI", params.getResults().getProcessor().getInternalTotal(), total, "URIs Displayed");

    writeCountRow(out, "Total External URI", params.getResults().getProcessor().getExternalTotal(), total, "URIs Displayed");
  }

  @SneakyThrows
  private void writeCountRow(GridFileWriter out, String summary, int count, int total, String desc) {
    List<String> line = new LinkedList<>();

    line.add(summary);
    line.add(Integer.toString(count));
    line.add(PercentageUtils.formatPercentage(count, total));
    line.add(Integer.toString(total));
    line.add(desc);

    out.writeValueLine(line);
  }

  @SneakyThrows
  private void writeSeoElementsSection(GridFileWriter out) {
    logProgress("Writing SEO Elements");

    for (OverviewTab element : params.getResults().getActiveElements()) {
      writeSeoElement(out, element);
      out.writeNewLine();

      // The content section follows the all urls element
      if (element.getTabName().equals(AllUrlsTab.allUrlsName)) {
        writeContentSection(out);
        out.writeNewLine();
      }
      checkCancelled(out);
    }
  }

  @SneakyThrows
  private void writeContentSection(GridFileWriter out) {
    List<String> line = new LinkedList<>();
    line.add("Content");
    out.writeValueLine(line);

    // Both rows use pageCount as their total, the pages counted in calculateSummaryCounts.
    writeCountRow(out, "Large Pages (Over 100KB)", largePageCount, pageCount, pageFilter.getFilterName());
    writeCountRow(out, "Low Content Pages (Under 300 Words)", lowContentCount, pageCount, pageFilter.getFilterName());
  }

  private void writeContentRow(GridFileWriter out, String tabName, String filter, String displayName, int totalCount, String desc) {
    // The count is the size of that tab's filtered url list, fetched for each row.
    int count = params.getResults().getUrlList(tabName, filter).size();
    writeCountRow(out, displayName, count, totalCount, desc);
  }

  @SneakyThrows
  private void writeSeoElement(GridFileWriter out, OverviewTab element) {
    List<String> line = new LinkedList<>();
    line.add(element.getTabName());
    out.writeValueLine(line);

    String[] names = element.getNames();
    String[] displayNames = element.getTruncatedNames();

    // Loops over the truncated display names and reads names at the same index, so the two arrays
    // must line up entry for entry.
    for (int idx = 0; idx < displayNames.length; ++idx) {
      String name = names[idx];
      String displayName = displayNames[idx];
      // The full filter name drives the lookup, total and description; only the label uses the
      // truncated name.
      writeContentRow(out, element.getTabName(), name, displayName, element.getTotalCount(name),
          element.getDescription(name));
    }
  }
}
