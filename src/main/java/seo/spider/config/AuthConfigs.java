package seo.spider.config;

/**
 * Holder for all auth configs:
 * <ul>
 * <li>Standards based auth logic.</li>
 * <li>Cookie capturing auth.</li>
 * </ul> 
 */
public class AuthConfigs {
    /**
     * Both holders are created once per instance and never replaced, so callers may keep the
     * returned references.
     */
    private final CookieAuthConfig cookieAuthConfig;
    private final StandardsAuthList standardsAuthConfig;

    public AuthConfigs() {
        cookieAuthConfig = new CookieAuthConfig();
        standardsAuthConfig = new StandardsAuthList();
    }

    /**
     * @return The cookie auth config.
     */
    public CookieAuthConfig getCookieAuthConfig() {
        return cookieAuthConfig;
    }

    /**
     * @return The standards auth config.
     */
    public StandardsAuthList getStandardsAuthConfig() {
        return standardsAuthConfig;
    }
}
