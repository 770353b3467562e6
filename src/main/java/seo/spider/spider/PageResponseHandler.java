/*
 * Handles the robots outcome for one page and turns it into a result for a PageResultListener.
 * onFetched takes one of three paths. It marks a page at the redirect limit, or records an HSTS
 * redirect to the https URL, or fetches or renders the page, runs custom search and extraction,
 * and collects links through LinkFollower. Each path fills a fresh PageProcessingState, drops
 * stored HTML as the config says, and hands the lists to onPageProcessed; onFailed reports a
 * robots block with no links. The page object is shared and changed throughout, so the order of
 * steps in processPage matters.
 */
package seo.spider.spider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCustomConfig;
import seo.spider.extraction.CustomExtractionInfo;
import seo.spider.extraction.ExtractionManager;
import seo.spider.robots.RequestListener;
import seo.spider.robots.RobotsAnswer;
import seo.spider.seoelements.SeoElementChecks;
import seo.spider.spider.pagerenderer.PageRenderer;
import seo.spider.spider.pagerenderer.ResourceData;
import seo.spider.url.UrlNormalizer;
import seo.spider.results.ScreenshotStore;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.storage.Normalizer;

public class PageResponseHandler implements PageListener {
   private static final Logger logger = LogManager.getLogger(PageResponseHandler.class.getName());
   private final SpiderContext2 urlChecker;
   private final MemorySpiderUrl page;
   private final SpiderConfig spiderConfig;
   private final Normalizer userAgentMatcher;
   private final ScreenshotStore crawlStore;
   private final RequestListener resultSink;
   private final PageResultListener pageListener;
   private final SpiderRequestHandler fetcher;
   private final HstsPolicy hstsPolicy;
   private final LinkFollower linkFollower;

   public PageResponseHandler(SpiderContext2 urlChecker, SpiderStartData spiderStartData, MemorySpiderUrl page, PageResultListener pageListener, SpiderRequestHandler fetcher) {
      this.urlChecker = urlChecker;
      this.spiderConfig = spiderStartData.getScheduler().getSpiderConfig();
      this.userAgentMatcher = spiderStartData.getScheduler().getCrawlResults().getStorageFactory().getNormalizer();
      this.crawlStore = spiderStartData.getScheduler().getCrawlResults().getScreenshots();
      this.resultSink = spiderStartData.getRequestListener();
      this.page = page;
      this.pageListener = pageListener;
      this.fetcher = fetcher;
      this.hstsPolicy = spiderStartData.getScheduler().getHstsContext();
      this.linkFollower = new LinkFollower(spiderConfig, this.urlChecker);
      // The internal flag is set once here, from the URL the handler was created with.
      page.setInternal(urlChecker.isInternal(page.getUrl()));
   }

   @Override
   public void onFetched(RobotsAnswer answer) {
      PageProcessingState state = new PageProcessingState(this);
      // Only an exact match with the redirect limit triggers this; such a page gets a 404 with no
      // links and no rendering.
      if (page.getRedirectCount() == spiderConfig.getCrawlConfig().getMaxRedirects()) {
         page.setResponseCode(404);
         page.setResponseMessage("Too Many Redirects");
      } else if (hstsPolicy.isHstsRedirect(page.getUrl())) {
         page.setResponseCode(307);
         page.setResponseMessage("HSTS Policy");
         page.setRedirectUrl(UrlNormalizer.toHttps(page.getUrl()));
         linkFollower.followLinks(page, state.outlinks, state.linkedResources);
      } else {
         processPage(state);
      }

      // Runs after processing, so custom rules and extraction have already read the HTML before it
      // is cleared.
      clearMetaFields();
      // The render result's content goes in as the screenshot bytes; on the paths that do not
      // render, it comes from ResourceData.EMPTY.
      pageListener.onPageProcessed(page, answer, state.outlinks, state.linkedResources, state.resourcesToRender, state.renderResult.getResources(), state.renderResult.getContent());
   }

   @Override
   public void onFailed(RobotsAnswer answer) {
      logger.debug(() -> "robots.txt file prevented the spider of '" + this.page.getUrl() + "', reason '" + answer.getReason());
      // The context is set even for blocked pages, and the listener receives no link lists.
      this.page.setContext(userAgentMatcher);
      pageListener.onPageBlocked(page, answer);
   }

   private void clearMetaFields() {
      // Content of non-HTML pages is always dropped; an HTML page keeps its original and rendered
      // copies only when the matching store setting is on.
      if (!page.isHtml()) {
         page.setContent("");
         page.setRenderedContent("");
      } else {
         if (!spiderConfig.getCrawlConfig().isStoreOriginalHtml()) {
            page.setContent("");
         }

         if (!spiderConfig.getCrawlConfig().isStoreRenderedHtml()) {
            page.setRenderedContent("");
         }
      }
   }


   private void processPage(PageProcessingState state) {
      // Rendering needs render mode, an HTML page and a URL not ending in .xml or .xml.gz; every
      // other case uses the plain fetch.
      if (spiderConfig.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER && page.isHtml() && !isXmlUrl()) {
         state.renderResult = renderPage();
         // Pages with a redirect skip resource classification and do not record loaded
         // resources.
         if (!page.hasRedirect()) {
            applyResourceRules(state.renderResult.getResources());
            page.setLoadedResources(state.renderResult.getUrls());
         }
      } else {
         runDefaultCrawl();
      }

      // Custom rules and extraction read the HTML that the fetch or render just produced, so they
      // must come after it.
      applyCustomRules();
      extractCustomExtractions();
      page.setContext(userAgentMatcher);
      // Links are followed only after the fetch, so the link lists reflect the fetched page.
      linkFollower.followLinks(page, state.outlinks, state.linkedResources);
      if (!SeoElementChecks.isSeoElementExcluded((PageData) page)) {
         // Moves storable HTML pages out of the rendered resources and into resourcesToRender;
         // excluded SEO elements skip this and keep all their loaded resources.
         collectLinks(state.resourcesToRender, state.renderResult.getResources());
      }

      logger.debug(() -> "Page " + page.getUrl() + " contained these links " + state.outlinks + ", loaded resources " + state.renderResult.getResources() + ", resourcesToRender " + state.resourcesToRender);
   }

   private boolean isXmlUrl() {
      String url = page.getUrl();
      // The suffix match is case-sensitive: sitemap.xml.gz matches, SITEMAP.XML does not.
      return url.endsWith(".xml") || url.endsWith(".xml.gz");
   }

   private void applyResourceRules(List<MemorySpiderUrl> resources) {
      // Resources the page already links to are skipped; each remaining one is classed by the
      // first match in the order CSS, Flash, image, JavaScript, then internal or external.
      for (MemorySpiderUrl resource : resources) {
         if (shouldIncludeResource(resource)) {
            if (SpiderContentTypes.isCss(resource)) {
               page.addCssResource(resource.getUrl());
            } else if (SpiderContentTypes.isFlash(resource)) {
               page.addFlashResource(resource.getUrl());
            } else if (SpiderContentTypes.isImage(resource)) {
               page.addImageLink(resource.getUrl(), "");
            } else if (SpiderContentTypes.isJavascript(resource)) {
               // JavaScript resources are recorded as JS links.
               page.addJsLink(resource.getUrl());
            } else if (urlChecker.isInternal(resource.getUrl())) {
               page.addInternalResource(resource.getUrl(), "");
            } else {
               page.addExternalResource(resource.getUrl(), "");
            }
         }
      }
   }

   private boolean shouldIncludeResource(MemorySpiderUrl resource) {
      return isNotListed(page.getCssLinks(), resource) && isNotListed(page.getSwfLinks(), resource) && isNotListed(page.getImageEntries(), resource) && isNotListed(page.getJsLinks(), resource) && isNotListed(page.getExternalAhrefs(), resource) && isNotListed(page.getInternalAhrefs(), resource);
   }

   private boolean isNotListed(List<? extends Link> links, MemorySpiderUrl resource) {
      // The match is exact string equality between link destination and resource URL, so two
      // spellings of one URL count as different.
      return links.stream().noneMatch(link -> link.getDestination().equals(resource.getUrl()));
   }

   private void collectLinks(List<String> links, List<MemorySpiderUrl> resources) {
      // Example: a rendered page that loads a successful, crawlable HTML frame within the depth
      // limit has that frame moved to links; a failed or non-HTML resource stays among the
      // resources.
      List<MemorySpiderUrl> followableRedirects = resources.stream().filter(r -> this.isFollowableRedirect(r) && this.isStorable(r)).collect(Collectors.toList());
      // Removing changes the render result's own list, so these pages are not reported again as
      // loaded resources.
      resources.removeAll(followableRedirects);
      links.addAll(followableRedirects.stream().map(MemorySpiderUrl::getUrl).collect(Collectors.toList()));
   }

   private void runDefaultCrawl() {
      PageFetcher fetcher = new PageFetcher(page, spiderConfig, urlChecker, hstsPolicy);
      fetcher.fetch();
   }

   private ResourceData renderPage() {
      return new PageRenderer(page, spiderConfig, hstsPolicy, urlChecker, resultSink, fetcher, crawlStore).render();
   }

   private boolean isFollowableRedirect(MemorySpiderUrl resource) {
      return ResponseCodes.isSuccess(resource) && SpiderContentTypes.isHtmlResource(resource) && resource.isHtml();
   }

   private boolean isStorable(MemorySpiderUrl resource) {
      boolean tooDeep = false;
      boolean crawlable = false;
      boolean followRedirect = false;
      // Mirrors LinkFollower's depth test: with a limit of 3, depth 3 or more is too deep.
      if (spiderConfig.getCrawlConfig().isLimitSearchDepth() && !DepthLimits.isUnlimited(resource.getDepth()) && resource.getDepth() >= spiderConfig.getCrawlConfig().getSearchDepthLimit()) {
         tooDeep = true;
      }

      crawlable = urlChecker.isCrawlable(resource.getUrl());
      if (resource.hasRedirect() && spiderConfig.getCrawlConfig().isAlwaysFollowRedirects()) {
         followRedirect = true;
      }

      // Precedence is (!tooDeep && crawlable) || followRedirect, so following a redirect admits a
      // resource even if it is too deep or not crawlable.
      return !tooDeep && crawlable || followRedirect;
   }

   private void applyCustomRules() {
      SpiderCustomConfig customConfig = spiderConfig.getCustomConfig();
      String html = page.getHtml();

      // Match counts are stored by filter index, so index i here lines up with filter i in the
      // config; with no filters nothing is recorded.
      for (int i = 0; i < customConfig.getFilterCount(); ++i) {
         int matches = customConfig.getFilter(i).countMatches(html);
         page.addCustomMatch(i, matches);
      }
   }

   private void extractCustomExtractions() {
      ExtractionManager extractionManager = new ExtractionManager(page.getSourceUrl(), page.getHtml());
      // Only active extractors count toward the cap and receive results.
      Map<Integer, CustomExtractionInfo> map = spiderConfig.getCustomExtractionConfig().getFilters().entrySet().stream().filter(entry -> entry.getValue().getExtractionType() != CustomExtractionInfo.ExtractionType.INACTIVE).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
      // The 500-value budget is split evenly with integer division: 3 active extractors get 166
      // each and 7 get 71; with none active, the loop below is skipped.
      int maxPerExtractor = map.size() > 0 ? 500 / map.size() : 500;
      Map<Integer, List<String>> extractions = new HashMap<>();

      for (Map.Entry<Integer, CustomExtractionInfo> integerCustomExtractionInfoEntry : map.entrySet()) {
         List<String> custom = extractionManager.extractValues((CustomExtractionInfo) ((Map.Entry<?, ?>) integerCustomExtractionInfoEntry).getValue(), maxPerExtractor);
         extractions.put((Integer) ((Map.Entry<?, ?>) integerCustomExtractionInfoEntry).getKey(), custom);
      }

      // Set even when no extractor is active, as an empty map.
      page.setCustomExtraction(extractions);
   }
}
