/*
 * Ties a website key to the robots text written for it and an enabled switch. The key and text can
 * only be changed from inside the package, through CustomRobotsConfig, while the switch is public.
 */
package seo.spider.config;

import java.io.Serializable;

/**
 * A robots.txt written by the user for one website, used instead of the site's own file while
 * enabled.
 */
public class RobotsOverride implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mWebsite;
    private String mCustomRobots;
    private boolean mOverrideEnabled;

    public RobotsOverride(String website, String customRobots) {
        mWebsite = website;
        mCustomRobots = customRobots;
        // A new override starts enabled.
        mOverrideEnabled = true;
    }

    public String getWebsite() {
        return mWebsite;
    }

    void setWebsite(String website) {
        mWebsite = website;
    }

    public String getCustomRobots() {
        return mCustomRobots;
    }

    void setCustomRobots(String customRobots) {
        mCustomRobots = customRobots;
    }

    public boolean isOverrideEnabled() {
        return mOverrideEnabled;
    }

    public void setOverrideEnabled(boolean overrideEnabled) {
        mOverrideEnabled = overrideEnabled;
    }

    @Override
    public String toString() {
        // The custom robots text is left out.
        return "RobotsOverride [mWebsite=" + mWebsite + ", mOverrideEnabled=" + mOverrideEnabled + "]";
    }
}
