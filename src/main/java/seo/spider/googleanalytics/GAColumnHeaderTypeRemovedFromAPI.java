package seo.spider.googleanalytics;

/**
 * Whether the API no longer serves a column header type.
 */
public enum GAColumnHeaderTypeRemovedFromAPI {
    /**
     * The API no longer returns this type.
     */
    YES,
    NO
}
