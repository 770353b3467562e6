/*
 * Wraps a memory usage listener so each notification is handed to the executor, letting the caller
 * return without waiting for the wrapped listener to run.
 */
package seo.spider.spider;

import java.util.concurrent.Executor;

import seo.spider.util.events.MemoryUsage;
import seo.spider.util.events.MemoryUsageListener;

public class AsyncListener implements MemoryUsageListener {

  private final Executor executor;
  private final MemoryUsageListener listener;

  public AsyncListener(MemoryUsageListener listener, Executor executor) {
    this.listener = listener;
    this.executor = executor;
  }

  @Override
  public void onMemoryUsage(MemoryUsage memoryUsage) {
    executor.execute(() -> listener.onMemoryUsage(memoryUsage));
  }
}
