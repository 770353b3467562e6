/*
 * Wraps a Listener so that each of its three callbacks is submitted to an executor as a task
 * instead of running on the calling thread, with the call's arguments captured by the lambda.
 */
package uk.co.mivotor.seospider.persistence;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import seo.spider.spider.SpiderStartData;

public class AsyncListener implements Listener {

   private final Executor executor;
   private final Listener listener;

   public AsyncListener(ExecutorService executor, Listener listener) {
      this.executor = executor;
      this.listener = listener;
   }
   
   @Override
   public void onStatus(ReadCancelReason status) {
      // Returns at once; when, and on which thread, the wrapped listener sees each event depends
      // on the executor given to the constructor.
      executor.execute(() -> listener.onStatus(status));
   }

   @Override
   public void onFinished(SpiderStartData spiderStartData, boolean readWithErrors) {
      executor.execute(() -> listener.onFinished(spiderStartData, readWithErrors));
   }

   @Override
   public void onProgress(ReadErrorData errorData) {
      executor.execute(() -> listener.onProgress(errorData));
   }
}
