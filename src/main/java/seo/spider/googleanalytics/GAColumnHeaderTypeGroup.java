/*
 * Categories with display names, read through getName, under which GAColumnHeaderType entries are
 * filed. NUM_GROUPS is declared last, so its ordinal is 10, the count of the groups before it.
 */
package seo.spider.googleanalytics;

/**
 * Categories of column header types.
 */
public enum GAColumnHeaderTypeGroup {
    USER("User"),
    SESSION("Session"),
    PAGE_TRACKING("Page Tracking"),
    GOALS("Goals"),
    ECOMMERCE("Ecommerce"),
    ADWORDS("Adwords"),
    SITE_SPEED("Site Speed"),
    ADSENSE("AdSense"),
    SOCIAL_ACTIVITIES("Social Activities"),
    SOCIAL_INTERACTIONS("Social Interactions"),
    NUM_GROUPS("");

    private final String mName;

    GAColumnHeaderTypeGroup(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
