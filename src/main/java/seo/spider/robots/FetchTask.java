/*
 * Runnable that loads and parses the robots file for one URL, then hands the resulting checker to
 * the listener together with that URL and user agent.
 */
package seo.spider.robots;

import java.net.URL;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.HstsPolicy;

public class FetchTask
implements Runnable
{
    private final SpiderConfig config;
    private final HstsPolicy spider;
    private final RobotsResultListener listener;
    private final URL url;
    private final String userAgent;

    public FetchTask(SpiderConfig config, HstsPolicy spider, RobotsResultListener listener, URL url, String userAgent)
    {
        this.config = config;
        this.spider = spider;
        this.listener = listener;
        this.url = url;
        this.userAgent = userAgent;
    }

    @Override
    public void run()
    {
        // The fetch happens inside this call, so the running thread is blocked until the robots
        // file has been loaded or has failed.
        RobotsChecker robots = RobotsCheckerFactory.createChecker(url, config, spider);
        RobotsResult result = new RobotsResult(url, userAgent, robots);
        listener.deliver(result);
    }
}
