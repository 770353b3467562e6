/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): a
 * cookie a response set.
 */
package com.teamdev.jxbrowser.chromium;

import java.net.HttpCookie;

public class Cookie {
    private final String name;
    private final String value;
    private final String domain;
    private final String path;
    private final boolean secure;
    private final boolean httpOnly;
    private final boolean hostOnly;
    /**
     * Seconds since the epoch, or -1 for a session cookie.
     */
    private final long expirationTime;

    /**
     * A cookie without a Domain attribute belongs to the host that set it, and one without a Path
     * to the directory of the URL that set it.
     */
    Cookie(HttpCookie cookie, String host, String requestPath) {
        this.name = cookie.getName();
        this.value = cookie.getValue();
        this.hostOnly = cookie.getDomain() == null;
        // The Domain attribute is kept as sent, even when it names another host; Chromium rejects
        // such a cookie.
        this.domain = hostOnly ? host : cookie.getDomain().toLowerCase();
        this.path = cookie.getPath() == null ? defaultPath(requestPath) : cookie.getPath();
        this.secure = cookie.getSecure();
        this.httpOnly = cookie.isHttpOnly();
        this.expirationTime = cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() / 1000 + cookie.getMaxAge();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isHTTPOnly() {
        return httpOnly;
    }

    public boolean isSession() {
        return expirationTime < 0;
    }

    public long getUnixExpirationTime() {
        return expirationTime;
    }

    boolean isExpired() {
        return !isSession() && expirationTime <= System.currentTimeMillis() / 1000;
    }

    boolean matches(String scheme, String host, String requestPath) {
        String bareDomain = domain.startsWith(".") ? domain.substring(1) : domain;
        boolean domainMatches = bareDomain.equalsIgnoreCase(host) || (!hostOnly && host.toLowerCase().endsWith("." + bareDomain));
        return domainMatches && requestPath.startsWith(path) && (!secure || "https".equalsIgnoreCase(scheme)) && !isExpired();
    }

    private static String defaultPath(String requestPath) {
        int slash = requestPath.lastIndexOf('/');
        return slash <= 0 ? "/" : requestPath.substring(0, slash);
    }

    @Override
    public String toString() {
        return "Cookie[" + name + "=" + value + ", domain=" + domain + ", path=" + path + "]";
    }
}
