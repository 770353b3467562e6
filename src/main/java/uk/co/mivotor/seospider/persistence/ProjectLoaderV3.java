/*
 * Reads files whose major version is 1 to 3 at 2.15 or above. The layout matches
 * ProjectLoaderV2's, except that serialized results follow the two skipped sections and are read
 * into the cache before it becomes crawl data. The persisted queue state is read first and is
 * converted to a QueueManager only after the stream is closed.
 */
package uk.co.mivotor.seospider.persistence;

import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.spider.QueueManager;
import seo.spider.spider.QueueMangerPersistableState;
import seo.spider.spider.SpiderListener;

import uk.co.mivotor.seospider.api.ApiManager;

class ProjectLoaderV3 extends SaveFileReader {

   ProjectLoaderV3(SpiderListener spiderListener, ObjectInputStream input, SpiderConfig config,
                   ResultsManager resultsManager, ApiManager apiManager, Listener listener) {
      super(spiderListener, input, config, resultsManager, apiManager, listener);
   }

   @Override
   void readData() {
      urlList = readSiteUrlsByName(input);
      skipStringPool(input, eventBus);
      readConfig(config, input, eventBus);
   }

   @Override
   QueueManager buildResults(SpiderResultsBundle cache, EncodedUrlsPopulator securityAndCanonicalUrlsPopulator) {
      QueueMangerPersistableState queueManagerState = readQueueState(input, eventBus);

      readSections(results, cache, input);

      closeStream();

      QueueManager queueManager = convertQueueState(queueManagerState, config, results);
      securityAndCanonicalUrlsPopulator.populateEncodedUrlsMap(queueManager);
      importUrls(results, queueManager);

      return queueManager;
   }

   private void readSections(ResultsManager results, SpiderResultsBundle cache, ObjectInputStream input) {
      results.notifyStart();
      skipObjects(input);
      skipObject(input);
      // Must come after both skips, because it reads the next objects on the stream; setCrawlData
      // then publishes the filled cache.
      readSerializedResults(cache, input);
      results.setCrawlData(cache);
   }

}
