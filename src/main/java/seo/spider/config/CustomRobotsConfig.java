package seo.spider.config;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The user's robots.txt overrides, one per website. A website is its protocol, host and port, so
 * every page of a site finds the site's override.
 */
public class CustomRobotsConfig implements Serializable {

    /**
     * Kept fixed so saved configs stay readable.
     */
    private static final long serialVersionUID = 1L;

    private final List<RobotsOverride> mOverrides = new ArrayList<>();

    public List<RobotsOverride> getOverrides() {
        return mOverrides;
    }

    /**
     * Only the first override for the website is returned.
     */
    public Optional<RobotsOverride> findOverride(URL url) {
        String website = toWebsite(url);
        return mOverrides.stream().filter(o -> o.getWebsite().equals(website)).findFirst();
    }

    public boolean hasOverride(URL url) {
        return findOverride(url).isPresent();
    }

    /**
     * Replaces the text of the website's override, or adds an enabled one.
     */
    public void putRobotOverride(URL url, String customRobots) {
        Optional<RobotsOverride> override = findOverride(url);
        if (override.isPresent()) {
            override.get().setCustomRobots(customRobots);
        } else {
            mOverrides.add(new RobotsOverride(toWebsite(url), customRobots));
        }
    }

    public void removeOverride(URL url) {
        findOverride(url).ifPresent(mOverrides::remove);
    }

    /**
     * Moves the override of one website to another, keeping its text and state.
     */
    public void replaceOverride(URL from, URL to) {
        findOverride(from).ifPresent(override -> override.setWebsite(toWebsite(to)));
    }

    private static String toWebsite(URL url) {
        int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        return url.getProtocol() + "://" + url.getHost().toLowerCase() + ":" + port;
    }

    @Override
    public String toString() {
        return "CustomRobotsConfig [mOverrides=" + mOverrides + "]";
    }
}
