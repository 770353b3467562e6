/*
 * Narrows a list of candidate URLs to those the crawl settings allow. filterUrls applies the
 * checks in a fixed order: internal scope, exclusion, inclusion, start folder, length, folder
 * depth, query parameter count and, in RENDER mode only, trackers. Each check rewrites the
 * caller's list in place by collecting the survivors, clearing the list and adding them back.
 */
package seo.spider.spider;

import java.util.ArrayList;
import java.util.List;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.url.UrlNormalizer;

public class UrlListFilter {

  private final SpiderContext2 filter;
  private final SpiderConfig config;

  public UrlListFilter(SpiderContext2 filter, SpiderConfig config) {
    this.filter = filter;
    this.config = config;
  }

  /**
   * The list must be modifiable; survivors keep their relative order and duplicates are not
   * removed.
   */
  public void filterUrls(List<String> urls) {
    filterInternal(urls);
    filterByExclusion(urls);
    filterByInclusion(urls);
    filterOutsideStartFolder(urls);
    filterByCharLength(urls);
    filterBySegments(urls);
    filterByQueryParamCount(urls);
    if (config.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER) {
      filterUnsupported(urls);
    }
  }

  /**
   * When external links are not checked, only URLs that SpiderContext2 reports as internal remain.
   */
  private void filterInternal(List<String> urls) {
    if (!config.getCrawlConfig().isCheckExternalLinks()) {
      List<String> ret = new ArrayList<>();
      for (String url : urls) {
        if (filter.isInternal(url)) {
          ret.add(url);
        }
      }
      urls.clear();
      urls.addAll(ret);
    }
  }

  private void filterByExclusion(List<String> urls) {
    List<String> ret = new ArrayList<>();
    for (String url : urls) {
      if (config.isNotExcluded(url)) {
        ret.add(url);
      }
    }
    urls.clear();
    urls.addAll(ret);
  }

  private void filterByInclusion(List<String> urls) {
    List<String> ret = new ArrayList<>();
    for (String url : urls) {
      if (filter.isIncluded(url)) {
        ret.add(url);
      }
    }
    urls.clear();
    urls.addAll(ret);
  }

  /**
   * Only internal URLs outside the start folder are dropped, so external URLs pass this step.
   */
  private void filterOutsideStartFolder(List<String> urls) {
    if (!config.getCrawlConfig().isCheckLinksOutsideFolder()) {
      List<String> ret = new ArrayList<>();
      for (String url : urls) {
        boolean remove = filter.isInternal(url) && !filter.isInStartFolder(url);
        if (!remove)
          ret.add(url);
      }
      urls.clear();
      urls.addAll(ret);
    }
  }

  /**
   * Applied on every call; a URL longer than the limit is dropped, e.g. with a limit of 10 a
   * 10-character URL stays and an 11-character one goes.
   */
  private void filterByCharLength(List<String> urls) {
    int maxLength = config.getCrawlConfig().getMaxURLLength();
    List<String> ret = new ArrayList<>();
    for (String url : urls) {
      boolean remove = url.length() > maxLength;
      if (!remove)
        ret.add(url);
    }
    urls.clear();
    urls.addAll(ret);
  }

  /**
   * Removes URLs whose path depth exceeds the limit, e.g. depth 3 against a limit of 2.
   */
  private void filterBySegments(List<String> urls) {
    if (config.getCrawlConfig().isLimitMaxFolderDepth()) {
      int maxSegments = config.getCrawlConfig().getMaxFolderDepth();
      List<String> ret = new ArrayList<>();
      for (String url : urls) {
        boolean remove = UrlNormalizer.getPathDepth(url) > maxSegments;
        if (!remove)
          ret.add(url);
      }
      urls.clear();
      urls.addAll(ret);
    }
  }

  /**
   * A URL with exactly the maximum number of query parameters is kept.
   */
  private void filterByQueryParamCount(List<String> urls) {
    if (config.getCrawlConfig().isLimitMaxNumQueryStrings()) {
      int maxQueryParams = config.getCrawlConfig().getMaxNumQueryStrings();
      List<String> ret = new ArrayList<>();
      for (String url : urls) {
        boolean remove = UrlNormalizer.getQueryParamCount(url) > maxQueryParams;
        if (!remove)
          ret.add(url);
      }
      urls.clear();
      urls.addAll(ret);
    }
  }

  /**
   * Drops URLs that TrackerUrlFilter says to ignore.
   */
  private void filterUnsupported(List<String> urls) {
    List<String> ret = new ArrayList<>();
    for (String url : urls) {
      if (!TrackerUrlFilter.shouldIgnoreTracker(url)) {
        ret.add(url);
      }
    }
    urls.clear();
    urls.addAll(ret);
  }
}
