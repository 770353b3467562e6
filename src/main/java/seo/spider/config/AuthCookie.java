package seo.spider.config;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A cookie captured after logging in to a site in the embedded browser, kept as the Set-Cookie
 * headers that store it again for its domain at the start of a crawl.
 */
public class AuthCookie implements Serializable {

    /**
     * Kept fixed so saved configs holding cookies remain readable.
     */
    private static final long serialVersionUID = 1L;

    private final String loggedInSite;
    private final String cookieDomain;
    private final Map<String, List<String>> headers;

    /**
     * The headers map is stored as passed, not copied; later changes the caller makes show
     * through.
     */
    public AuthCookie(String loggedInSite, String cookieDomain, Map<String, List<String>> headers) {
        this.loggedInSite = loggedInSite;
        this.cookieDomain = cookieDomain;
        this.headers = headers;
    }

    public String getLoggedInSite() {
        return loggedInSite;
    }

    public String getCookieDomain() {
        return cookieDomain;
    }

    /**
     * The stored map itself.
     */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "AuthCookie [loggedInSite=" + loggedInSite + ", cookieDomain=" + cookieDomain + ", headers=" + headers + "]";
    }
}
