/*
 * Commands a crawl control surface accepts: start, stop, resume and clear.
 */
package seo.spider.ui;

public interface CrawlControls {

    void start();

    void stop();

    void resume();

    void clearCrawl();

}
