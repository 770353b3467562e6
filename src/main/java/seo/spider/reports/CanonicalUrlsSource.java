/*
 * Supplies the link-details report with one list of pages that other pages name as canonical, plus
 * the flags that choose which link lists and columns it prints. collectCanonicalUrls gathers the
 * distinct canonical destinations from pages in the "Contains Canonical" filter.
 * buildCanonicalList then keeps those whose page data fails the indexability check or has no
 * stored outlinks. Because isSourceBased returns true and showSizeColumns is the only list flag
 * set, LinkDetailsReport writes each kept page's stored canonical links.
 */
package seo.spider.reports;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.displaystrategy.ResponseCodeDisplayStrategy;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.HeadingsTab;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageIndexability;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Report generator for the urls referenced as canonicals.
 */
public class CanonicalUrlsSource implements ReportGenerator {
  private static final Logger logger = LogManager.getLogger(CanonicalUrlsSource.class.getName());

  @Override
  public List<SpiderURLList> collectCanonicalLists(ResultsManager resultsData, WasCancelledChecker checker) {
    List<SpiderURLList> result = new LinkedList<>();
    // There is one list only, so the report's progress total equals this list's size.
    result.add(buildCanonicalList(resultsData, checker));
    return result;
  }

  @Override
  public boolean acceptsUrl(String address) {
    // Accepting every destination means no canonical link is dropped at row level.
    // Self-referencing ones are still removed, because showHiddenLinks is false.
    return true;
  }

  @Override
  public boolean showTypeColumn() {
    return false;
  }

  @Override
  public boolean showDestinationColumn() {
    return false;
  }

  @Override
  public boolean showSourceColumn() {
    return false;
  }

  @Override
  public boolean showIndexabilityColumn() {
    return false;
  }

  @Override
  public boolean showInlinkDetails() {
    return false;
  }

  @Override
  public boolean showAnchorDetails() {
    return false;
  }

  @Override
  public boolean showAltDetails() {
    return false;
  }

  @Override
  public boolean showSizeColumns() {
    return true;
  }

  @Override
  public boolean showUnlinked() {
    return true;
  }

  @Override
  public boolean showRedirects() {
    return false;
  }

  @Override
  public boolean showCanonicals() {
    return false;
  }

  @Override
  public boolean showHreflang() {
    return false;
  }

  @Override
  public boolean showAltText() {
    return true;
  }

  @Override
  public boolean showAnchor() {
    return true;
  }

  @Override
  public boolean showFollow() {
    return true;
  }

  @Override
  public boolean showIndexability() {
    return true;
  }

  @Override
  public boolean showStatusCode() {
    return false;
  }

  @Override
  public boolean showHiddenLinks() {
    return false;
  }

  @Override
  public boolean showDuplicates() {
    return false;
  }

  @Override
  public boolean isSourceBased() {
    // Makes LinkDetailsReport read link lists from the storage cache rather than from the page
    // object. With the flags above, that is the canonicals list alone.
    return true;
  }

  @SneakyThrows
  private SpiderURLList buildCanonicalList(ResultsManager resultsData, WasCancelledChecker checker) {
    Set<String> unique = collectCanonicalUrls(resultsData, checker);

    // Build the new SpiderURLList
    SpiderURLList canonicalList = new SpiderURLList(new ResponseCodeDisplayStrategy(resultsData.getStorage(), resultsData.getConfig()));
    // HashSet iteration order is unspecified, so the rows do not follow crawl order.
    for (String urlKey : unique) {
      AbstractSpiderUrl data = resultsData.getUrlData(urlKey);
      // A target is kept when it was crawled (non-null data) and either has indexability issues or
      // has empty ahrefs, image, stylesheet, JavaScript and Flash lists. An indexable page with
      // any such link is skipped.
      if (data != null && (!PageIndexability.hasNoIssues(data, resultsData.getConfig()) || LinkDetailsReport.isEmptyResult(data, resultsData))) {
        canonicalList.add(data);
      }
      // Runs once per candidate; @SneakyThrows lets a checked exception from the checker pass
      // without being declared.
      checker.check();
    }

    return canonicalList;
  }

  /**
   * A target canonicalised from several pages appears once. The destination is used as the url key,
   * matching the lookups in LinkDetailsReport.
   */
  @SneakyThrows
  private Set<String> collectCanonicalUrls(ResultsManager resultsData, WasCancelledChecker checker) {
    logger.info("Finding all unique urls referenced as canonicals...");
    Set<String> unique = new HashSet<>();

    // Find all unique canonical urls
    SpiderURLList htmlList = resultsData.getUrlList(HeadingsTab.name, "Contains Canonical");
    for (AbstractSpiderUrl url : htmlList) {
      for (Link link : url.getCanonicalLinks()) {
        // Duplicates collapse here, so a target canonicalised from ten pages is looked up once.
        unique.add(link.getDestination());
      }
      checker.check();
    }
    logger.info("Found " + unique.size() + " canonicals urls");
    return unique;
  }
}
