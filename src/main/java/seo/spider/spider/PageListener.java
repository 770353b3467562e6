/*
 * Pair of callbacks that receive the robots answer once a page fetch succeeds or fails.
 */
package seo.spider.spider;

import seo.spider.robots.RobotsAnswer;

public interface PageListener {
    void onFetched(RobotsAnswer result);

    void onFailed(RobotsAnswer answer);
}
