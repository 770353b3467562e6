/*
 * Tracks sitemap coverage with eight filters. processData fills three of them during the crawl:
 * All, and the two size limits for sitemap files. The other five are filled afterwards by
 * SitemapsCrawlAnalysisTask and emptied by ClearSitemapsAnalysisTask, and getAnalysisSpec hands
 * out suppliers for both tasks. Those tasks share this tab's package-private map, results
 * supplier, cache and configuration. Removal relies on the base removeData, which takes a relevant
 * URL out of all eight lists.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

import seo.spider.displaystrategy.SitemapsDisplayStrategy;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import seo.spider.sitemap.SiteMapConstants;
import seo.spider.spider.SpiderContentTypes;
import seo.spider.spider.SpiderUrlUtils;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.ResultsCache;

public class SitemapsTab extends OverviewTab {
  private static final String[] FILTER_NAMES = {
      "All",
      "URLs In Sitemap",
      "URLs Not In Sitemap",
      "Orphan URLs",
      "Non-Indexable URLs In Sitemap",
      "URLs In Multiple Sitemaps",
      "XML Sitemap With Over 50k URLs",
      "XML Sitemap Over 50MB"};
  /**
   * Keys must match FILTER_NAMES and the string literals used in both analysis tasks. A misspelled
   * key makes get return null.
   */
  final Map<String, SpiderURLList> urlListsByName;
  /**
   * Called once by each SitemapsCrawlAnalysisTask when it is constructed, to build its
   * reachability finder.
   */
  final Supplier<SpiderResultsBundle> resultsSupplier;
  /**
   * Provides the stored link entries for each URL during the analysis.
   */
  final ResultsCache storeSettings;
  final SpiderConfig config;

  public SitemapsTab(Supplier<SpiderResultsBundle> resultsSupplier,
      ResultsCache storeSettings, SpiderConfig config) {
    super(FILTER_NAMES);
    this.urlListsByName = new HashMap<>();
    this.resultsSupplier = resultsSupplier;
    this.storeSettings = storeSettings;
    this.config = config;

    // These three lists are given DURING_CRAWL, and the five below are given DURING_ANALYSIS. The
    // display strategy receives this mode.
    urlListsByName.put("All", createList(UpdateMode.DURING_CRAWL));
    urlListsByName.put("XML Sitemap With Over 50k URLs", createList(UpdateMode.DURING_CRAWL));
    urlListsByName.put("XML Sitemap Over 50MB", createList(UpdateMode.DURING_CRAWL));

    urlListsByName.put("Non-Indexable URLs In Sitemap", createList(UpdateMode.DURING_ANALYSIS));
    urlListsByName.put("URLs In Multiple Sitemaps", createList(UpdateMode.DURING_ANALYSIS));
    urlListsByName.put("Orphan URLs", createList(UpdateMode.DURING_ANALYSIS));
    urlListsByName.put("URLs Not In Sitemap", createList(UpdateMode.DURING_ANALYSIS));
    urlListsByName.put("URLs In Sitemap", createList(UpdateMode.DURING_ANALYSIS));
  }

  @Override
  public String getTabName() {
    return "Sitemaps";
  }

  @Override
  public OverviewChartData getChartData() {
    return OverviewChartData.create();
  }

  @Override
  public boolean isFilterable(String name) {
    return !"All".equals(name);
  }

  @Override
  public SpiderURLList getUrlList(String name) {
    return urlListsByName.get(name);
  }

  @Override
  public boolean isRelevant(AbstractSpiderUrl url) {
    // Any internal URL that is not an image counts, whatever its response code.
    return url.isInternal() && !SpiderContentTypes.isImage(url);
  }

  @Override
  public void processData(AbstractSpiderUrl url, ProcessMode mode) {
    if (isRelevant(url)) {
      urlListsByName.get("All").add(url);
      // Only URLs for which isSpecialUrl is true have their sitemap URL count and byte size
      // tested.
      if (SpiderUrlUtils.isSpecialUrl(url)) {
        addToOver50kSitemap(url);
        addToOver50MB(url);
      }
    }
  }

  @Override
  public Optional<CrawlAnalysisTask> getAnalysisSpec() {
    // Each supplier builds a fresh task each time it is called. The joined string lists the five
    // analysis filter names separated by ", ".
    return Optional.of(new CrawlAnalysisTask(
        () -> new SitemapsCrawlAnalysisTask(this), () -> new ClearSitemapsAnalysisTask(this),
        "SitemapsCrawlAnalysis", "Sitemaps",
        StringUtils.join(Arrays.asList(new String[] {
            "Non-Indexable URLs In Sitemap",
            "URLs In Multiple Sitemaps",
            "Orphan URLs",
            "URLs Not In Sitemap",
            "URLs In Sitemap"}), ", "), true));
  }

  @Override
  public void clearResults() {
    // Clears the analysis lists as well as the crawl lists.
    urlListsByName.values().forEach(SpiderURLList::clear);
  }

  @Override
  public int getTotalCount(String fullname) {
    // Every filter reports the size of All as its total, whatever name is passed.
    return urlListsByName.get("All").size();
  }

  @Override
  public String getDescription(String fullname) {
    return "Internal HTML/XML pages";
  }

  private SpiderURLList createList(UpdateMode updateMode) {
    return new SpiderURLList(new SitemapsDisplayStrategy(updateMode, config));
  }

  private void addToOver50kSitemap(AbstractSpiderUrl url) {
    // Strictly greater, so a sitemap with exactly 50000 URLs is not flagged.
    if (url.getSitemapUrls().size() > 50000) {
      urlListsByName.get("XML Sitemap With Over 50k URLs").add(url);
    }
  }

  private void addToOver50MB(AbstractSpiderUrl url) {
    // Also strict, so a size exactly equal to MAX_SIZE_BYTES is not flagged.
    if (url.getSize() > SiteMapConstants.MAX_SIZE_BYTES) {
      urlListsByName.get("XML Sitemap Over 50MB").add(url);
    }
  }
}
