/*
 * Latch count to await on connect: one callback for ASYNC, none for SYNC.
 */
package uk.co.mivotor.seospider;

enum ConnectType {
  ASYNC(1),
  SYNC(0);

  private final int mLatchCount;

  ConnectType(int latchCount)
  {
    mLatchCount = latchCount;
  }

  public int getLatchCount()
  {
    return mLatchCount;
  }
}
