package uk.co.mivotor.seospider.data;

import java.util.EnumSet;
import java.util.Set;

/**
 * Records which separately stored parts of a page are held in it, so each is fetched at most once.
 * A page starts out holding every part, as the crawler builds it; reset marks them all as still to
 * be fetched, for a page read back from the URL table alone.
 */
class LoadStatus {

   /**
    * Kinds of per-page data that can be loaded separately.
    */
   enum Data {
      OUTLINKS,
      CUSTOM_EXTRACTION,
      CUSTOM_FILTER_MATCHES,
      LOADED_RESOURCES,
      AMP_VALIDATION_DATA;
   }

   /**
    * Starts full because a page the crawler builds already holds every part; loaders only run
    * after reset.
    */
   private final Set<Data> loaded = EnumSet.allOf(Data.class);

   /**
    * Runs the loader only when the part is not yet marked; the mark is set after the loader
    * returns, so a failed load is tried again next time.
    */
   synchronized void loadIfNeeded(Data data, Runnable loader) {
      // The lock is held while the loader runs, so a second caller for the same part waits and
      // then finds it marked instead of loading it twice.
      if (!loaded.contains(data)) {
         loader.run();
         loaded.add(data);
      }
   }

   synchronized void reset() {
      loaded.clear();
   }

   @Override
   public synchronized String toString() {
      return "LoadStatus " + loaded;
   }
}
