/*
 * Groups login cookies by the site they were captured on, keyed on the logged-in URL passed
 * through UrlNormalizer.stripPath, so that adding, removing and reading all use the same key from
 * makeKey. Adding appends each cookie to its site's list. Removing drops the whole list for that
 * site. Reading flattens every list into one new list.
 */
package seo.spider.config;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.url.UrlNormalizer;
import uk.co.mivotor.utils.urlutil.URLFactory;

public class CookieAuthConfig {
    private static final Logger logger = LogManager.getLogger(CookieAuthConfig.class);

    /**
     * Kept in memory only, and getAuthConfigs returns cookies in HashMap iteration order, not
     * insertion order.
     */
    private final Map<String, List<AuthCookie>> cookieAuthConfigs;

    public CookieAuthConfig() {
        cookieAuthConfigs = new HashMap<>();
    }

    public void removeAuthConfig(String loggedInUrl) {
        String key = makeKey(loggedInUrl);
        logger.debug(() -> "Remove key: " + key);
        cookieAuthConfigs.remove(key);
    }

    public void addAuthConfigs(List<AuthCookie> authCookies) {
        for (AuthCookie authCookie : authCookies) {
            String key = makeKey(authCookie.getLoggedInSite());
            logger.debug(() -> "Set key: " + key);
            // computeIfAbsent creates a site's list on first use, so several cookies for one site
            // build up under a single key.
            List<AuthCookie> listOfAuth = cookieAuthConfigs.computeIfAbsent(key, s -> new ArrayList<>());
            listOfAuth.add(authCookie);
        }
    }

    public List<AuthCookie> getAuthConfigs() {
        return cookieAuthConfigs.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
    }

    private static String makeKey(String url) {
        String key = null;
        try {
            key = UrlNormalizer.stripPath(URLFactory.createURL(url)).toString();
        } catch (MalformedURLException e) {
            logger.warn("Exception making key for AuthConfig " + e, e);
        }
        // On a malformed URL the key stays null, and HashMap accepts a null key. All such cookies
        // therefore share one entry, and removeAuthConfig with any malformed URL removes them
        // together.
        return key;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SpiderCookieAuthConfig[");
        for (Map.Entry<String, List<AuthCookie>> entry : cookieAuthConfigs.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("[size = ");
            stringBuilder.append(entry.getValue().size());
            stringBuilder.append("] ");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
