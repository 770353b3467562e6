/*
 * Stores two separate agent strings, both seeded from product information when the object is
 * built: the full User-Agent header value and the app name used for robots.txt.
 */
package seo.spider.config;

import java.io.Serializable;

import seo.spider.util.ProductInfo;

/**
 * The User-Agent sent with each request, and the user agent whose robots.txt rules are obeyed.
 */
public class SpiderUserAgentConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The two fields are set independently, so changing the header string leaves the robots.txt
     * agent as it was.
     */
    private String mUserAgent = ProductInfo.getUserAgent();
    private String mRobotsUserAgent = ProductInfo.getAppName();

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public String getRobotsUserAgent() {
        return mRobotsUserAgent;
    }

    public void setRobotsUserAgent(String robotsUserAgent) {
        mRobotsUserAgent = robotsUserAgent;
    }

    @Override
    public String toString() {
        return "SpiderUserAgentConfig [mUserAgent=" + mUserAgent + ", mRobotsUserAgent=" + mRobotsUserAgent + "]";
    }
}
