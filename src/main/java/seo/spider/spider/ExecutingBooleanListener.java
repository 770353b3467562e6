/*
 * Wraps a SpiderCallback so that both flag updates reach the delegate as tasks on a given Executor
 * rather than on the calling thread.
 */
package seo.spider.spider;

import java.util.concurrent.Executor;

/**
 * Wrap Boolean Listeners and execute the event callbacks via an Executor
 */
public class ExecutingBooleanListener implements SpiderCallback {
  private final SpiderCallback delegate;
  private final Executor executor;
  
  public ExecutingBooleanListener(SpiderCallback delegate, Executor executor) {
    this.delegate = delegate;
    this.executor = executor;
  }

  @Override
  public void setFlag(final boolean flag) {
    // Returns before the delegate sees the flag, so a read straight after this call may still see
    // the old state.
    executor.execute(() -> delegate.setFlag(flag));
  }

  @Override
  public void setFlagFor(final String message, final boolean state) {
    executor.execute(() -> delegate.setFlagFor(message, state));
  }
}
