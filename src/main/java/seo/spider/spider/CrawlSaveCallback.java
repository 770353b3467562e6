/*
 * Receives the outcome of a crawl save: completion, cancellation with its reason, or an error.
 */
package seo.spider.spider;

import uk.co.mivotor.seospider.persistence.ReadCancelReason;

public interface CrawlSaveCallback {
   void onComplete();

   void onCancel(ReadCancelReason reason);

   void onError(Exception e);
}
