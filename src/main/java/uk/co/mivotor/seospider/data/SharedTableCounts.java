/*
 * Keeps six thread-safe row counters, one for each table named by the getters, which callers read
 * and update directly through the returned AtomicInteger objects. allCounters lists the same six
 * objects, so reset can zero them together.
 */
package uk.co.mivotor.seospider.data;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SharedTableCounts {
   private final AtomicInteger gaTableSize = new AtomicInteger();
   private final AtomicInteger gscTableSize = new AtomicInteger();
   private final AtomicInteger mozscapeTableSize = new AtomicInteger();
   private final AtomicInteger hrefsTableSize = new AtomicInteger();
   private final AtomicInteger majesticTableSize = new AtomicInteger();
   private final AtomicInteger linkScoreTableSize = new AtomicInteger();
   private final List<AtomicInteger> allCounters;

   public SharedTableCounts() {
      // Arrays.asList wraps the six instances themselves, so updates made through the getters show
      // up in this list and in toString.
      this.allCounters = Arrays.asList(this.gaTableSize, this.gscTableSize, this.mozscapeTableSize, this.hrefsTableSize, this.majesticTableSize, this.linkScoreTableSize);
   }

   /**
    * Returns the live counter, not a snapshot.
    */
   public AtomicInteger getGaTableSize() {
      return this.gaTableSize;
   }

   public AtomicInteger getGscTableSize() {
      return this.gscTableSize;
   }

   public AtomicInteger getMozscapeTableSize() {
      return this.mozscapeTableSize;
   }

   public AtomicInteger getHrefsTableSize() {
      return this.hrefsTableSize;
   }

   public AtomicInteger getMajesticTableSize() {
      return this.majesticTableSize;
   }

   public AtomicInteger getLinkScoreTableSize() {
      return this.linkScoreTableSize;
   }

   /**
    * Sets each counter to 0 in turn, so a thread reading during reset can see some counters
    * cleared and others not.
    */
   public void reset() {
      this.allCounters.forEach((counter) -> {
         counter.set(0);
      });
   }

   @Override
   public String toString() {
      return "SharedTableCounts [mGaTableSize=" + this.gaTableSize + ", mGscTableSize=" + this.gscTableSize + ", mMozscapeTableSize=" + this.mozscapeTableSize + ", mHrefsTableSize=" + this.hrefsTableSize + ", mMajesticTableSize=" + this.majesticTableSize + ", mLinkScoreTableSize=" + this.linkScoreTableSize + ", mAll=" + this.allCounters + "]";
   }
}
