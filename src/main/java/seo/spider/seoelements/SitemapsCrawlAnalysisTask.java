/*
 * Runs the post-crawl sitemap analysis in steps, taking one URL per step from the owning
 * SitemapsTab's All list. For each URL it looks up the stored link entries and sorts the URL into
 * five lists in the owner's shared map. The iterator and the reachability finder are both created
 * once, in the constructor. The analysis lists are expected to be emptied first by
 * ClearSitemapsAnalysisTask.
 */
package seo.spider.seoelements;

import java.util.Iterator;
import java.util.Set;
import java.util.stream.Collectors;

import seo.spider.results.LinkEntries;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;
import seo.spider.spider.SpiderUrlUtils;
import seo.spider.spider.DepthLimits;

import uk.co.mivotor.seospider.data.AbstractLink;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.PageIndexability;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.task.ProgressableTask;

class SitemapsCrawlAnalysisTask implements ProgressableTask {
  private final SpiderURLList allUrls;
  private final Iterator<AbstractSpiderUrl> urlIterator;
  /**
   * Built from the results bundle that the supplier returns when this task is constructed.
   */
  private final ReachableUrlFinder urlFinder;
  final SitemapsTab owner;

  SitemapsCrawlAnalysisTask(SitemapsTab owner) {
    this.owner = owner;
    allUrls = owner.urlListsByName.get("All");
    urlIterator = allUrls.iterator();
    urlFinder = new ReachableUrlFinder(owner.resultsSupplier.get());
  }

  @Override
  public int getLoopCount() {
    // Reports the size of the All list at the time of the call, which is used as the number of
    // steps.
    return allUrls.size();
  }

  @Override
  public boolean step() {
    // Handles at most one URL per call and returns whether any remain. An empty list handles
    // nothing and returns false at once.
    if (urlIterator.hasNext()) processUrl(urlIterator.next());
    return urlIterator.hasNext();
  }

  @Override
  public void stop() {}

  @Override
  public String getName() {
    return "SitemapsCrawlAnalysisRunTask";
  }

  private void processUrl(AbstractSpiderUrl url) {
    LinkEntries links = lookupResults(url);
    checkNonIndexable(links, url);
    checkMultipleSitemaps(links, url);
    checkOrphan(links, url);
    checkNotInSitemap(links, url);
    checkInSitemap(links, url);
  }

  private LinkEntries lookupResults(AbstractSpiderUrl url) {
    return owner.storeSettings.lookup(url.getUrl());
  }

  private void checkNonIndexable(LinkEntries links, AbstractSpiderUrl url) {
    // Requires at least one sitemap entry together with any indexability issue under the current
    // configuration.
    if (!links.getSitemapXml().isEmpty() && !PageIndexability.hasNoIssues(url, owner.config)) {
      owner.urlListsByName.get("Non-Indexable URLs In Sitemap").add(url);
    }
  }

  private void checkMultipleSitemaps(LinkEntries links, AbstractSpiderUrl url) {
    // Counts distinct source sitemaps. A URL listed twice in one sitemap counts as 1, while a URL
    // in two sitemaps counts as 2 and is flagged.
    if (links
            .getSitemapXml()
            .stream()
            .map(AbstractLink::getSource)
            .distinct()
            .count()
        > 1) {
      owner.urlListsByName.get("URLs In Multiple Sitemaps").add(url);
    }
  }

  private void checkOrphan(LinkEntries links, AbstractSpiderUrl url) {
    // A URL for which isSpecialUrl is true is never checked as an orphan.
    if (SpiderUrlUtils.isSpecialUrl(url)) return;
    // A URL with only self-referencing inlinks yields an empty type set and is not an orphan.
    if (DepthLimits.isUnlimitedDepth(url)) {
      Set<LinkType> types =
          links
              .getEntries()
              .stream()
              .filter(n -> !n.isSelfReferencing())
              .map(Link::getType)
              .collect(Collectors.toSet());

      // only followed inlinks coming from XML sitemaps
      if (types.size() == 1 && types.iterator().next() == LinkType.SITEMAP_XML) {
        // Adds every URL the finder reaches from this one, the URL itself included.
        owner.urlListsByName
            .get("Orphan URLs")
            .addAll(urlFinder.findReachable(url));
      }
    }
  }

  private void checkNotInSitemap(LinkEntries links, AbstractSpiderUrl url) {
    // A 2xx HTML page with no sitemap entry is flagged. Non-HTML or unsuccessful URLs are skipped
    // even when no sitemap lists them.
    boolean isHtml = SpiderContentTypes.isHtmlResource(url);
    boolean isSuccess = ResponseCodes.isSuccess(url);
    boolean isInSitemap = !links.getSitemapXml().isEmpty();
    if (isHtml && isSuccess && !isInSitemap) {
      owner.urlListsByName.get("URLs Not In Sitemap").add(url);
    }
  }

  private void checkInSitemap(LinkEntries links, AbstractSpiderUrl url) {
    // Any sitemap entry at all is enough, whatever the URL's response or indexability.
    if (!links.getSitemapXml().isEmpty()) {
      owner.urlListsByName.get("URLs In Sitemap").add(url);
    }
  }
}
