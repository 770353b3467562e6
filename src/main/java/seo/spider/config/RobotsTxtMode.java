package seo.spider.config;

import uk.co.mivotor.utils.utils.Translatable;

/**
 * How robots.txt is treated: obeyed, ignored, or ignored while still reporting which URLs it
 * would block.
 */
public enum RobotsTxtMode implements Translatable {
    RESPECT("Respect robots.txt"),
    IGNORE("Ignore robots.txt"),
    IGNORE_AND_REPORT("Ignore robots.txt but report status");

    /**
     * Fixed English text, returned as the localized name.
     */
    private final String mLocalizedName;

    RobotsTxtMode(String localizedName) {
        mLocalizedName = localizedName;
    }

    @Override
    public String getLocalizedName() {
        return mLocalizedName;
    }
}
