package uk.co.mivotor.seospider.data;

/**
 * Kinds of per-page data that can be loaded separately.
 */
enum LoadStatus$Data {
   OUTLINKS,
   CUSTOM_EXTRACTION,
   CUSTOM_FILTER_MATCHES,
   LOADED_RESOURCES,
   AMP_VALIDATION_DATA;
}
