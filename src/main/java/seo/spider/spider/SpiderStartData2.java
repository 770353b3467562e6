/*
 * Bundles the results manager, config, start URLs, API manager, HSTS policy and a cookie manager
 * for a crawl. The constructor changes its arguments in place: it applies the results storage
 * normalizer to each start URL and to the results cache.
 */
package seo.spider.spider;

import java.net.CookieManager;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.storage.Normalizer;

public class SpiderStartData2 {
   private final ResultsManager crawlResults;
   private final SpiderConfig spiderConfig;
   private final List<UrlListItem> siteUrls;
   private final CookieManager cookieManager;
   private final ApiManager api;
   private final HstsPolicy hstsContext;

   public SpiderStartData2(ResultsManager crawlResults, SpiderConfig spiderConfig, List<UrlListItem> siteUrls, ApiManager api) {
      // The HSTS policy is built from the config alone.
      this.hstsContext = HstsPolicyFactory.createHstsPolicy(spiderConfig);
      this.crawlResults = crawlResults;
      this.spiderConfig = spiderConfig;
      this.siteUrls = siteUrls;
      this.api = api;
      Normalizer normalizer = crawlResults.getStorageFactory().getNormalizer();
      siteUrls.forEach(item -> item.applyUrlMapping(normalizer));
      crawlResults.getCrawlData().cache.normalize(normalizer);
      // Cookie handling follows the allow-cookies setting and is seeded with the cookie auth
      // configs.
      this.cookieManager = new ThreadSafeCookieManager(this.spiderConfig.getCrawlConfig().isAllowCookies(), spiderConfig.getAuthConfigs().getCookieAuthConfig().getAuthConfigs());
   }

   public CookieManager getCookieManager() {
      return cookieManager;
   }

   public ResultsManager getCrawlResults() {
      return crawlResults;
   }

   public SpiderConfig getSpiderConfig() {
      return spiderConfig;
   }

   public List<UrlListItem> getSiteUrls() {
      return siteUrls;
   }

   public List<String> getSiteUrlStrings() {
      // Builds a new list of encoded URLs on each call, in the order of the start list.
      return siteUrls.stream().map(UrlListItem::getEncodedUrl).collect(Collectors.toList());
   }

   public ApiManager getApi() {
      return api;
   }

   public HstsPolicy getHstsContext() {
      return hstsContext;
   }

   @Override
   public String toString() {
      return "SpiderStartData [siteURL=" + siteUrls + ", mSpiderConfig=" + spiderConfig + ", mHSTSContext=" + hstsContext + "]";
   }
}
