package uk.co.mivotor.seospider.persistence;

/**
 * Loads a project file in two parts: start reads the start URLs and configuration, load reads the
 * crawl once the spider asks to continue.
 */
public interface SaveFileLoader {

   /**
    * Reads the opening sections; load carries on from where this left the stream.
    */
   void start();

   void load();

   /**
    * Stops the load at its next check because memory is running out.
    */
   void abortLowMemory();
}
