package seo.spider.data;

/**
 * How a page redirected; toString gives the label shown to users.
 */
public enum RedirectType
{
    /**
     * Standard HTTP redirect
     */
    HTTP("HTTP Redirect"),

    /**
     * This is an upgrade to https
     */
    HSTS("HSTS Policy"),

    /**
     * JS Redirect
     */
    JAVA_SCRIPT("JavaScript Redirect"),

    /**
     * Meta refresh redirect
     */
    META_REFRESH("Meta Refresh Redirect");

    private final String mUserFacingName;

    RedirectType(String name) {
        mUserFacingName = name;
    }

    @Override
    public String toString() {
        // Display text, not the constant name, so do not use this for parsing.
        return mUserFacingName;
    }
}
