package uk.co.mivotor.seospider.persistence;

import seo.spider.results.SpiderResultsBundle;
import seo.spider.spider.QueueManager;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Puts every crawled URL read from a project file into the crawl's URL map, under the address the
 * results are looked up by.
 */
class EncodedUrlsPopulator {
   private final SpiderResultsBundle crawlData;

   EncodedUrlsPopulator(SpiderResultsBundle crawlData) {
      this.crawlData = crawlData;
   }

   /**
    * An empty done map leaves the URL map unchanged; call only after the queue's crawled URLs have
    * been read.
    */
   void populateEncodedUrlsMap(QueueManager queueManager) {
      for (AbstractSpiderUrl url : queueManager.getDoneUrls().values()) {
         crawlData.urlMap.put(url.getAddress(), url);
      }
   }
}
