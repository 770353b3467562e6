/*
 * Callback that receives a robots file query to be handled.
 */
package seo.spider.robots;

public interface RequestListener
{
    void handle(RobotsFileQuery request);
}
