/*
 * Holds the crawl rate switch and the URLs-per-second cap. The cap starts at 2.0 and keeps its
 * value whether or not the limit is switched on.
 */
package seo.spider.config;

import java.io.Serializable;

/**
 * Crawl speed limit: at most the given number of URLs a second, when enabled.
 */
public class SpiderPerformanceConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mRateLimitEnabled = false;
    private double mMaxUriPerSecond = 2.0d;

    public boolean isRateLimitEnabled() {
        return mRateLimitEnabled;
    }

    public void setRateLimitEnabled(boolean rateLimitEnabled) {
        mRateLimitEnabled = rateLimitEnabled;
    }

    public double getMaxUriPerSecond() {
        return mMaxUriPerSecond;
    }

    public void setMaxUriPerSecond(Double maxUriPerSecond) {
        // The boxed argument is unboxed into the primitive field, so passing null throws
        // NullPointerException.
        mMaxUriPerSecond = maxUriPerSecond;
    }

    @Override
    public String toString() {
        return "SpiderPerformanceConfig [mRateLimitEnabled=" + mRateLimitEnabled + ", mMaxUriPerSecond="
                + mMaxUriPerSecond + "]";
    }
}
