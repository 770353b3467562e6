/*
 * Forwards each DataListener callback to a delegate as a task on an Executor, so the notifying
 * thread never waits for the delegate. The order in which callbacks run follows the executor's own
 * scheduling.
 */
package seo.spider.spider;

import java.util.List;
import java.util.concurrent.Executor;

import seo.spider.google.service.DataListener;
import uk.co.mivotor.seospider.api.metrics.ApiResults;

/**
 * DataListener implementation which makes a non blocking asynchronous call to its delegate via a given Executor.
 */
public class AsyncGoogleListener implements DataListener {

  private final DataListener delegate;
  private final Executor executor;

  public AsyncGoogleListener(DataListener delegate, Executor executor) {
    this.delegate = delegate;
    this.executor = executor;
  }

  @Override
  public void onDataReceived(List<ApiResults> results) {
    // An exception thrown by the delegate surfaces on the executor's thread, not in the caller of
    // this method, and the results list is shared rather than copied.
    executor.execute(() -> delegate.onDataReceived(results));
  }

  @Override
  public void onDataChanged(List<ApiResults> results) {
    executor.execute(() -> delegate.onDataChanged(results));
  }

  @Override
  public void onDataCleared(List<ApiResults> results) {
    executor.execute(() -> delegate.onDataCleared(results));
  }

  @Override
  public void onDataFailed(List<ApiResults> results) {
    executor.execute(() -> delegate.onDataFailed(results));
  }

  @Override
  public void onDataRefreshed(List<ApiResults> results) {
    executor.execute(() -> delegate.onDataRefreshed(results));
  }
}
