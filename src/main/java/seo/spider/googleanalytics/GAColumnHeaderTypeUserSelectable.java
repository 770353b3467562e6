package seo.spider.googleanalytics;

/**
 * Whether the user may unselect a column header type.
 */
public enum GAColumnHeaderTypeUserSelectable {
    /**
     * The user may unselect this type.
     */
    YES,
    NO
}
