package seo.spider.ui;

/**
 * The activity of the spider controls what menu items and tool bar buttons are enabled or disabled.
 *
 */
public enum SpiderActivity {
    /** Spider is not active. */
    IDLE,
    /** Spider is crawling a new or saved crawl. */
    CRAWLING,
    /** Spider is loading project from disk. */
    LOADING_FROM_DISK,
    /** Spider is saving project to disk. */
    SAVING_TO_DISK,
    /** Spider is analysing an existing crawl. */
    ANALYSING_CRAWL,
}
