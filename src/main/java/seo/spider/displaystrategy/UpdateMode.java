package seo.spider.displaystrategy;

/**
 * When a filter's rows are filled: while the crawl runs, or only by the crawl analysis after it.
 */
public enum UpdateMode {
    DURING_CRAWL,
    /**
     * Filters in this mode stay empty until the analysis has run.
     */
    DURING_ANALYSIS
}
