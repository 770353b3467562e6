/*
 * Re-posts each save outcome to an executor, so the wrapped callback runs on that executor's
 * threads rather than on the thread that reported it. The cancel reason or exception is captured
 * in the queued task.
 */
package seo.spider.spider;

import java.util.concurrent.ExecutorService;

import uk.co.mivotor.seospider.persistence.ReadCancelReason;

public class ExecutorCrawlSaveCallback implements CrawlSaveCallback {
   private final ExecutorService executor;
   private final CrawlSaveCallback callback;

   public ExecutorCrawlSaveCallback(ExecutorService executor, CrawlSaveCallback callback) {
      this.executor = executor;
      this.callback = callback;
   }

   @Override
   public void onComplete() {
      executor.execute(() -> callback.onComplete());
   }

   @Override
   public void onCancel(ReadCancelReason reason) {
      executor.execute(() -> callback.onCancel(reason));
   }

   @Override
   public void onError(Exception e) {
      executor.execute(() -> callback.onError(e));
   }
}
