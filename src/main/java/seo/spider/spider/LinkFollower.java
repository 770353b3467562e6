/*
 * Decides which URLs found on a processed page are queued next, adding them to lists the caller
 * supplies. followLinks first checks crawl depth and whether the page's own URL is crawlable. If
 * both pass, every link kind enabled in the crawl config is added; otherwise only the redirect and
 * canonical targets the config says to always follow are added. Redirect targets go to
 * linkedResources and everything else to outlinks, and a UrlListFilter then filters both lists in
 * place.
 */
package seo.spider.spider;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.SeoElementChecks;
import uk.co.mivotor.seospider.data.CssLink;
import uk.co.mivotor.seospider.data.HyperLink2;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.JsLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.MediaLink;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.SwfLink;

public class LinkFollower {
   private static final Logger logger = LogManager.getLogger(LinkFollower.class);
   private final SpiderConfig spiderConfig;
   private final SpiderContext2 urlChecker;

   public LinkFollower(SpiderConfig spiderConfig, SpiderContext2 urlChecker) {
      this.spiderConfig = spiderConfig;
      this.urlChecker = urlChecker;
   }

   public void followLinks(PageData page, List<String> outlinks, List<String> linkedResources) {
      // Depth passes when the limit is off, the page depth counts as unlimited, or the depth is
      // below the limit; with a limit of 3, depth 2 passes and depth 3 fails.
      boolean depthOK = false;
      if ((!(spiderConfig.getCrawlConfig().isLimitSearchDepth()) || DepthLimits.isUnlimited(page.getDepth()) || page.getDepth() < spiderConfig.getCrawlConfig().getSearchDepthLimit())) {
         depthOK = true;
      }

      boolean urlOK = urlChecker.isCrawlable(page.getUrl());
      // These two flags matter only when depth or URL fails, letting redirects and canonicals get
      // past those limits.
      boolean followRedirect = page.hasRedirect() && spiderConfig.getCrawlConfig().isAlwaysFollowRedirects();
      boolean followCanonical = !page.getCanonicalLinks().isEmpty() && spiderConfig.getCrawlConfig().isAlwaysFollowCanonicals();

      logger.debug(() -> "followLinksFromThisPage for " + page.getUrl() + " " + urlOK + ", configSaysFollowThisRedirect:" + followRedirect + ", configSaysFollowThisCanonical:" + followCanonical);
      if (depthOK && urlOK) {
         // An excluded SEO element blocks followed hyperlinks only; the resource, canonical,
         // pagination, hreflang, redirect, sitemap and AMP links below ignore it.
         boolean canFollowLinks = !SeoElementChecks.isSeoElementExcluded(page);
         addInternalLinks(page, canFollowLinks, outlinks);
         addExternalLinks(page, canFollowLinks, outlinks);
         addCssLinks(page, outlinks);
         addSwfLinks(page, outlinks);
         addImageLinks(page, outlinks);
         addJsLinks(page, outlinks);
         addCanonicalLinks(page, outlinks);
         addPaginationLinks(page, outlinks);
         addHreflangLinks(page, outlinks);
         // Redirect targets are added with no config check here, and into linkedResources rather
         // than outlinks.
         addRedirectTargets(page, linkedResources);
         addSitemapXmlLinks(page, outlinks);
         addAmpHtmlLinks(page, outlinks);
      } else {
         if (followRedirect) {
            addRedirectTargets(page, linkedResources);
         }

         if (followCanonical) {
            // Still subject to isCrawlCanonicals inside addCanonicalLinks, so the always-follow
            // setting adds nothing on its own when canonical crawling is off.
            addCanonicalLinks(page, outlinks);
         }
      }

      // Runs on both lists in every branch, including any entries the caller put there before this
      // call.
      UrlListFilter urlListFilter = new UrlListFilter(urlChecker, spiderConfig);
      urlListFilter.filterUrls(outlinks);
      urlListFilter.filterUrls(linkedResources);
   }

   private void addCanonicalLinks(PageData page, List<String> links) {
      if (spiderConfig.getCrawlConfig().isCrawlCanonicals()) {
         for (Link link : page.getCanonicalLinks()) {
            links.add(link.getDestination());
         }
      }
   }

   private void addPaginationLinks(PageData page, List<String> links) {
      if (spiderConfig.getCrawlConfig().isCrawlRelNextPrev()) {
         // Next links are appended before prev links, keeping page order within each group.
         page.getRelNextLinks().forEach(link -> links.add(link.getDestination()));
         page.getRelPrevLinks().forEach(link -> links.add(link.getDestination()));
      }
   }

   private void addHreflangLinks(PageData page, List<String> links) {
      if (spiderConfig.getCrawlConfig().isCrawlHreflang()) {
         page.getHreflangLinks().forEach(link -> links.add(link.getDestination()));
      }
   }

   private void addAmpHtmlLinks(PageData page, List<String> links) {
      if (spiderConfig.getCrawlConfig().isCrawlAmpHtmlLinks()) {
         page.getAmpHtmlLinks().forEach(link -> links.add(link.getDestination()));
      }
   }

   private void addRedirectTargets(PageData page, List<String> links) {
      page.getRedirects().forEach(link -> links.add(link.getDestination()));
   }

   private void addJsLinks(PageData page, List<String> links) {
      if (spiderConfig.getCrawlConfig().isCheckJavaScript()) {
         for (JsLink link : page.getJsLinks()) {
            links.add(link.getDestination());
         }
      }
   }

   private void addImageLinks(PageData page, List<String> links) {
      if (spiderConfig.getCrawlConfig().isCheckImages()) {
         for (ImageLink link : page.getImageEntries()) {
            links.add(link.getDestination());
         }
      }
   }

   private void addCssLinks(PageData page, List<String> links) {
      if (spiderConfig.getCrawlConfig().isCheckCSS()) {
         for (CssLink link : page.getCssLinks()) {
            links.add(link.getDestination());
         }
      }
   }

   private void addSwfLinks(PageData page, List<String> links) {
      if (spiderConfig.getCrawlConfig().isCheckSWF()) {
         for (SwfLink link : page.getSwfLinks()) {
            links.add(link.getDestination());
         }
      }
   }

   private void addSitemapXmlLinks(PageData page, List<String> links) {
      if (spiderConfig.getCrawlConfig().isCrawlSitemaps()) {
         for (MediaLink link : page.getSitemapXmlLinks()) {
            links.add(link.getDestination());
         }
      }
   }

   /**
    * Both the link's own follow flag and the page-level permission must hold.
    */
   private boolean shouldFollow(HyperLink2 link, boolean canFollowLinks) {
      return link.isFollow() && canFollowLinks;
   }

   private void addInternalLinks(PageData page, boolean canFollowLinks, List<String> links) {
      for (HyperLink2 link : page.getInternalAhrefs()) {
         // The follow-internal-nofollow setting admits every internal link, overriding both the
         // link's nofollow and the page exclusion.
         if (shouldFollow(link, canFollowLinks) || spiderConfig.getCrawlConfig().isFollowInternalNoFollow()) {
            links.add(link.getDestination());
         }
      }

   }

   private void addExternalLinks(PageData page, boolean canFollowLinks, List<String> links) {
      // External links are skipped entirely unless external checking is on; the nofollow override
      // applies only inside that check.
      if (spiderConfig.getCrawlConfig().isCheckExternalLinks()) {
         for (HyperLink2 link : page.getExternalAhrefs()) {
            if (shouldFollow(link, canFollowLinks) || spiderConfig.getCrawlConfig().isFollowExternalNoFollow()) {
               links.add(link.getDestination());
            }
         }
      }
   }
}
