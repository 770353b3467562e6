package uk.co.mivotor.seospider.data;

/**
 * Where a link points relative to the crawled site. The ordinal is what the links table stores,
 * so the order must not change.
 */
public enum LinkScope {
   /**
    * Stored rows hold 0 for this value, so new values may only be added after EXTERNAL.
    */
   UNKNOWN,
   INTERNAL,
   EXTERNAL;
}
