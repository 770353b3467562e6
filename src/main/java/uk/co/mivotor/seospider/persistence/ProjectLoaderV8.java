/*
 * Reads major version 8 files, which follow ProjectLoaderV7's order and add two sections after the
 * readGscResults one: three API result maps and a SiteMapResults object holding hreflang data.
 * Each old map is copied entry by entry into the matching ApiResultsMap2 store of the cache after
 * conversion through MetricsConverter with the storage normaliser, and hreflang lists are
 * converted with SpiderUrlConverter into the cache's SiteMapResults2. checkCancelled is called
 * between entries and after each map. After spider results are read and URLs imported, relinkLists
 * runs on the cache.
 */
package uk.co.mivotor.seospider.persistence;

import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import seo.spider.config.SpiderConfig;
import seo.spider.data.Hreflang;
import seo.spider.results.ApiResultsMap;
import seo.spider.results.ResultsManager;
import seo.spider.results.SiteMapResults;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.spider.MetricsConverter;
import seo.spider.spider.QueueManager;
import seo.spider.spider.QueueMangerPersistableState;
import seo.spider.spider.SpiderListener;
import seo.spider.spider.SpiderUrlConverter;

import uk.co.mivotor.seospider.api.ApiMetrics;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.ahrefs.AhrefsRequestLevel;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.seospider.sitemap.SiteMapResults2;
import uk.co.mivotor.utils.urlutil.URLUtil;

class ProjectLoaderV8 extends SaveFileReader {

   ProjectLoaderV8(SpiderListener spiderListener, ObjectInputStream input, SpiderConfig config, ResultsManager results,
                   ApiManager apiManager, Listener listener) {
      super(spiderListener, input, config, results, apiManager, listener);
   }

   @Override
   void readData() {
      urlList = readSiteUrls(input);
      skipStringPool(input, eventBus);
      readConfig(config, input, eventBus);
   }

   @Override
   QueueManager buildResults(SpiderResultsBundle cache, EncodedUrlsPopulator securityAndCanonicalUrlsPopulator) {
      QueueMangerPersistableState queueManagerState = readQueueState(input, eventBus);

      readSections(config, results, cache, input);
      // The hreflang entries just read are set aside, and cache.cache is replaced by an empty
      // SiteMapResults2 while spider results are read, the queue converted and URLs imported; they
      // are put back just before relinkLists.
      SiteMapResults2 tempSiteMapResults = cache.cache;
      cache.cache = new SiteMapResults2();
      readSpiderResults(results, input, progressForwarder);
      closeStream();

      QueueManager queueManager = convertQueueState(queueManagerState, config, results);
      securityAndCanonicalUrlsPopulator.populateEncodedUrlsMap(queueManager);
      importUrls(results, queueManager);

      cache.cache = tempSiteMapResults;
      relinkLists(cache);

      return queueManager;
   }

   private void readSections(SpiderConfig config, ResultsManager results, SpiderResultsBundle cache,
                             ObjectInputStream input) {
      results.notifyStart();
      skipObjects(input);
      skipObject(input);
      readSerializedResults(cache, input);
      readAnalytics(input, cache, config);
      readGscResults(input, cache);
      readApiResults(input, cache);
      readHreflangs(cache, input);
      results.setCrawlData(cache);
   }

   @SneakyThrows
   private void readApiResults(ObjectInputStream inputStream, SpiderResultsBundle cache) {
      // The three maps are read in a fixed order and go to fixed stores: metrics to primaryStore,
      // links to secondaryStore, organic metrics to tertiaryStore, so reordering the reads would
      // put data in the wrong store.
      ApiResultsMap ahrefsMetrics = (ApiResultsMap) inputStream.readObject();
      checkCancelled();
      addAhrefsMetrics(ahrefsMetrics, cache.primaryStore);

      ApiResultsMap ahrefsLinks = (ApiResultsMap) inputStream.readObject();
      checkCancelled();

      addAhrefsLinks(ahrefsLinks, cache.secondaryStore);

      ApiResultsMap organicMetrics = (ApiResultsMap) inputStream.readObject();
      checkCancelled();
      addOrganicMetrics(organicMetrics, cache.tertiaryStore);
   }

   private void addAhrefsMetrics(ApiResultsMap results, ApiResultsMap2 cache) {
      // this.results is the ResultsManager field, used for its normaliser; the parameter named
      // results is the map being copied.
      addMappedMetrics(results, cache, metrics -> MetricsConverter.convertBacklinkMetrics(metrics, this.results.getStorageFactory().getNormalizer()));
   }

   private void addAhrefsLinks(ApiResultsMap results, ApiResultsMap2 cache) {
      for (String key : results.getKeys()) {
         // A key such as "domain:example.com" maps to DOMAIN and "subdomain:example.com" to
         // SUB_DOMAINS; testing "domain" without the colon is enough because the outer test
         // already excludes other prefixes.
         if (key.startsWith("subdomain:") || key.startsWith("domain:")) {
            AhrefsRequestLevel quantity = key.startsWith("domain") ? AhrefsRequestLevel.DOMAIN : AhrefsRequestLevel.SUB_DOMAINS;
            addLinksAtLevel(key, quantity, results, cache);
         } else {
            addLinkStats(key, results, cache);
            addExactLinkStats(key, results, cache);
         }

         checkCancelled();
      }
   }

   private void addLinksAtLevel(String key, AhrefsRequestLevel quantity, ApiResultsMap results, ApiResultsMap2 cache) {
      // For "domain:example.com" the colon is at index 6, so domainPart is "example.com"; a
      // protocol is added if missing, and the level turns it into the canonical URL used as the
      // store key.
      int index = key.indexOf((int) ':');
      String domainPart = key.substring(index + 1);
      String url = quantity.toCanonicalUrl(URLUtil.addProtocolIfMissing(domainPart));
      cache.put2(url, MetricsConverter.convert(results.getMetrics(key), this.results.getStorageFactory().getNormalizer()));
   }

   private void addLinkStats(String key, ApiResultsMap results, ApiResultsMap2 cache) {
      cache.put2(key, MetricsConverter.convert(results.getMetrics(key), this.results.getStorageFactory().getNormalizer()));
   }

   /**
    * When both protocol forms of a URL are keys, this runs for each of them, calling put2 with
    * each one's canonical form and with the merge arguments in opposite order.
    */
   private void addExactLinkStats(String key, ApiResultsMap results, ApiResultsMap2 cache) {
      String protocolSwappedUrl = URLUtil.switchProtocol(key);

      if (results.getKeys().contains(protocolSwappedUrl)) {
         String resultsUrl = AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS.toCanonicalUrl(key);
         cache.put2(resultsUrl, MetricsConverter.mergeMetrics(results.getMetrics(key), results.getMetrics(protocolSwappedUrl), this.results.getStorageFactory().getNormalizer()));
      }
   }

   private void addOrganicMetrics(ApiResultsMap results, ApiResultsMap2 cache) {
      addMappedMetrics(results, cache, metrics -> MetricsConverter.convertEntries(metrics, this.results.getStorageFactory().getNormalizer()));
   }

   private void addMappedMetrics(ApiResultsMap results, ApiResultsMap2 cache,
                                 Function<ApiMetrics, ApiMetrics2> process) {
      // Entries are converted one by one with the given function and stored under their original
      // keys.
      for (Map.Entry<String, ApiMetrics> entry : results.getEntries()) {
         cache.put2(entry.getKey(), process.apply(entry.getValue()));
         checkCancelled();
      }
   }

   @SneakyThrows
   private void readHreflangs(SpiderResultsBundle cache, ObjectInputStream input) {
      // Each hreflang list is converted and stored under its key, and the entry is removed from
      // the old map through the iterator, which avoids the ConcurrentModificationException that
      // removing through the map would cause; checkCancelled runs once, after the loop.
      SiteMapResults oldSiteMapResults = (SiteMapResults) input.readObject();
      Iterator<Map.Entry<String, List<Hreflang>>> it = oldSiteMapResults.getHreflangMap().entrySet().iterator();
      while (it.hasNext()) {
         Map.Entry<String, List<Hreflang>> entry = it.next();
         List url = entry.getValue().stream()
                                    .map(SpiderUrlConverter::toHreflangEntry)
                                    .collect(Collectors.toList());
         cache.cache.putHreflangs(entry.getKey(), url);
         it.remove();
      }
      checkCancelled();
   }
}
