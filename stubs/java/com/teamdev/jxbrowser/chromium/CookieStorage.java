/*
 * Stand-in for the embedded Chromium browser library (not served by any registry we reach): the
 * cookies a browser context keeps. Cookies set by responses are kept here when the network
 * delegate allows it, and sent back with later requests to matching URLs.
 */
package com.teamdev.jxbrowser.chromium;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CookieStorage {
    private final List<Cookie> cookies = new ArrayList<>();

    CookieStorage() {
    }

    public synchronized List<Cookie> getAllCookies() {
        cookies.removeIf(Cookie::isExpired);
        return new ArrayList<>(cookies);
    }

    public synchronized int deleteAll() {
        int count = cookies.size();
        cookies.clear();
        return count;
    }

    synchronized List<Cookie> getCookies(URI uri) {
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        // Cookies stay in insertion order here; Chromium sends cookies with longer paths first.
        return cookies.stream().filter(c -> c.matches(uri.getScheme(), uri.getHost(), path)).collect(Collectors.toList());
    }

    /**
     * A cookie replaces the one with the same name, domain and path; an expired one only removes it.
     */
    synchronized void setCookies(List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.removeIf(c -> c.getName().equals(cookie.getName()) && c.getDomain().equalsIgnoreCase(cookie.getDomain()) && c.getPath().equals(cookie.getPath()));
            if (!cookie.isExpired()) {
                cookies.add(cookie);
            }
        }
    }
}
