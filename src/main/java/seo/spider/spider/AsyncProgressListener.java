/*
 * Keeps progress reporting apart from the work being measured: every ProgressListener call is
 * queued on an Executor and then run against the delegate, so a slow display update never stalls
 * the task.
 */
package seo.spider.spider;

import java.util.concurrent.Executor;

import uk.co.mivotor.utils.utils.Progress;

/**
 * ProgressListener implementation which makes a non blocking asynchronous call
 * to its delegate via a given Executor.
 */
public class AsyncProgressListener implements ProgressListener {
  private final ProgressListener delegate;
  private final Executor executor;
  
  public AsyncProgressListener(ProgressListener delegate, Executor executor) {
    this.delegate = delegate;
    this.executor = executor;
  }
  
  @Override
  public void onProgress(final Progress progress) {
    // A single-threaded executor delivers updates in the order they were posted, while a pool may
    // reorder them.
    executor.execute(() -> delegate.onProgress(progress));
  }

  @Override
  public void onTaskProgress(final String taskName, final Progress progress) {
    executor.execute(() -> delegate.onTaskProgress(taskName, progress));
  }

  @Override
  public void onTaskMessage(final String taskName, final String message) {
    executor.execute(() -> delegate.onTaskMessage(taskName, message));
  }

  @Override
  public void onMessage(final String message) {
    executor.execute(() -> delegate.onMessage(message));
  }
}
