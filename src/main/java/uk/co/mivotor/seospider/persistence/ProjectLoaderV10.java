/*
 * Reads a version 10 project: readData takes the version, site URLs and config, and buildResults
 * takes the spider state, the crawl sections and the spider results, in stream order. Each call
 * consumes the next part of the shared stream, so the reads must keep this order. The stream is
 * closed once reading ends, and only then is storage initialised, encoded URLs populated, lists
 * relinked and URLs imported and analysed.
 */
package uk.co.mivotor.seospider.persistence;

import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.spider.QueueManager;
import seo.spider.spider.SpiderListener;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

/**
 * Loader for version 10 project files.
 */
class ProjectLoaderV10 extends SaveFileReader {
   
   ProjectLoaderV10(SpiderListener spiderListener, ObjectInputStream input, SpiderConfig config, ResultsManager results,
                    ApiManager apiManager, Listener listener) {
      super(spiderListener, input, config, results, apiManager, listener);
   }

   @Override
   void readData() {
      readVersion(input);
      urlList = readSiteUrls(input);
      readConfig(config, input, eventBus);
   }

   @Override
   QueueManager buildResults(SpiderResultsBundle cache, EncodedUrlsPopulator securityAndCanonicalUrlsPopulator) {
      QueueManager queueManager = readSpiderState(input, config, results);

      readSections(results, cache, input);
      readSpiderResults(results, input, progressForwarder);

      closeStream();

      // Storage receives this reader's checkCancelled as a callback, together with the queue
      // manager and the progress forwarder.
      results.getStorageFactory().initialize(queueManager, progressForwarder, this::checkCancelled);

      securityAndCanonicalUrlsPopulator.populateEncodedUrlsMap(queueManager);

      relinkLists(cache);
      importUrls(results, queueManager);
      analyseUrls(results, queueManager);

      return queueManager;
   }

   private void readSections(ResultsManager results, SpiderResultsBundle cache, ObjectInputStream input) {
      results.notifyStart();
      readSerializedResults(cache, input);
      readLinkSections(input, cache);
      readPerUrlSection(input, cache);
      readResultsSection(input, cache);
      readGscSection(input, cache);
      
      // only files saved after 10.1 contain this section
      if (new SoftwareVersion("10.1").isOlderThan(softwareVersion)) {
         readExtraSection(input, cache);
      }

      // Published only after every section, including the optional extra one, has been read into
      // the cache.
      results.setCrawlData(cache);
   }
}
