/*
 * Remembers which URLs have been handled, keyed by the canonical form the given request level
 * produces. Two URLs that map to the same canonical form therefore count as one.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.HashSet;
import java.util.Set;

public class AhrefsSeenUrls {

    private final Set<String> seenUrls;

    public AhrefsSeenUrls() {
       seenUrls = new HashSet<>();
    }

    public boolean isSeen(final String url, final AhrefsRequestLevel requestLevel) {
        return seenUrls.contains(requestLevel.toCanonicalUrl(url));
    }

    public void markSeen(final String url, final AhrefsRequestLevel requestLevel) {
        seenUrls.add(requestLevel.toCanonicalUrl(url));
    }

    public void clear() {
        seenUrls.clear();
    }

    @Override
    public String toString() {
        return "AhrefsSeenUrls [mUrls=" + seenUrls + "]";
    }
}
