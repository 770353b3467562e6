/*
 * Carries a fetched robots checker back to a listener, together with the URL it was fetched for
 * and the requesting user agent.
 */
package seo.spider.robots;

import java.net.URL;

public class RobotsResult
{
    private URL url;
    private String userAgent;
    private RobotsChecker robots;

    public RobotsResult(URL url, String userAgent, RobotsChecker robots)
    {
        this.url = url;
        this.userAgent = userAgent;
        this.robots = robots;
    }

    public URL getUrl()
    {
        return url;
    }

    public String getUserAgent()
    {
        return userAgent;
    }

    public RobotsChecker getRobots()
    {
        return robots;
    }
}
