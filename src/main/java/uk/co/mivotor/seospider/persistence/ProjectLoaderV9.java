/*
 * Reads major version 9 files. There is no string pool to skip, the spider state is read straight
 * into a QueueManager, and storage is initialised after the stream closes, followed by encoded URL
 * population, relinkLists and URL import. How the per-URL section is read depends on the minor
 * version kept in the version field: below 2, one object is read and discarded, otherwise
 * readPerUrlSection reads it. For example, a version whose minor part is 1 discards it.
 */
package uk.co.mivotor.seospider.persistence;

import java.io.ObjectInputStream;

import lombok.SneakyThrows;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.spider.QueueManager;
import seo.spider.spider.SpiderListener;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

class ProjectLoaderV9 extends SaveFileReader {

   /**
    * The parsed file version; here it is used only to choose how the per-URL section is read.
    */
   private final SoftwareVersion version;

   ProjectLoaderV9(SpiderListener spiderListener, ObjectInputStream input, SpiderConfig config, ResultsManager results,
                   ApiManager apiManager, Listener listener, SoftwareVersion version) {
      super(spiderListener, input, config, results, apiManager, listener);
      this.version = version;
   }

   @Override
   void readData() {
      urlList = readSiteUrls(input);
      readConfig(config, input, eventBus);
   }

   @Override
   QueueManager buildResults(SpiderResultsBundle cache, EncodedUrlsPopulator securityAndCanonicalUrlsPopulator) {
      QueueManager queueManager = readSpiderState(input, config, results);

      readSections(results, cache, input);
      readSpiderResults(results, input, progressForwarder);

      closeStream();

      results.getStorageFactory().initialize(queueManager, progressForwarder, this::checkCancelled);

      securityAndCanonicalUrlsPopulator.populateEncodedUrlsMap(queueManager);

      relinkLists(cache);
      importUrls(results, queueManager);

      return queueManager;
   }

   @SneakyThrows
   private void readSections(ResultsManager results, SpiderResultsBundle cache, ObjectInputStream input) {
      results.notifyStart();
      readSerializedResults(cache, input);
      readLinkSections(input, cache);

      if (version.getMinorVersion() < 2) {
         input.readObject(); // skipped for minor versions before 2
      } else {
         readPerUrlSection(input, cache);
      }

      readResultsSection(input, cache);
      readGscSection(input, cache);
      results.setCrawlData(cache);
   }
}
