package uk.co.mivotor.seospider;

import java.util.concurrent.CountDownLatch;

import seo.spider.spider.SpiderCallback;

/**
 * Listener that counts down the latch when a keyed flag event arrives
 */
class LatchListener implements SpiderCallback
{
  /**
   * Any keyed flag event counts the latch down, whatever its key or value, so any API event
   * releases a waiting connect.
   */
  private final CountDownLatch latch;
  final ApiConnectors owner;

  LatchListener(ApiConnectors apiConnectors, CountDownLatch latch)
  {
    this.owner = apiConnectors;
    this.latch = latch;
  }

  /**
   * Plain flag events are ignored and never release the latch.
   */
  @Override
  public void setFlag(boolean value)
  {

  }

  @Override
  public void setFlagFor(String key, boolean value)
  {
    latch.countDown();
  }
}
