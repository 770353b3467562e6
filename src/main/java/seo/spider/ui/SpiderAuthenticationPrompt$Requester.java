package seo.spider.ui;

/**
 * Party requesting authentication.
 *
 */
public enum SpiderAuthenticationPrompt$Requester {

    /** proxy requesting authentication. */
    PROXY,
    /** Website crawled. */
    WEBSITE
}
