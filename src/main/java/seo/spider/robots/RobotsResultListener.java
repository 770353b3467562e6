/*
 * Callback that receives a robots result once it is ready.
 */
package seo.spider.robots;

public interface RobotsResultListener
{
    void deliver(RobotsResult result);
}
