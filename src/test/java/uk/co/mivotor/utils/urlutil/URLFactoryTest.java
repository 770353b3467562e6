/*
 * Checks that URLFactory parses absolute URLs into their java.net.URL parts and resolves relative
 * links against a base. It also checks that it rejects bad input with MalformedURLException and
 * builds URLs from scheme, host, port and path. Most expectations compare whole toString results,
 * so any change in how the factory builds or formats a URL shows up here.
 */
package uk.co.mivotor.utils.urlutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.MalformedURLException;
import java.net.URL;

import org.junit.jupiter.api.Test;

class URLFactoryTest {

    @Test
    void parsesAndResolvesGoodUrls() throws MalformedURLException {
        // The port is written out, so getPort gives 8443, not -1.
        URL url = URLFactory.createURL("https://example.com:8443/a/b.html?q=1#top");
        assertEquals("example.com", url.getHost());
        assertEquals(8443, url.getPort());
        assertEquals("q=1", url.getQuery());
        assertEquals("top", url.getRef());

        // Relative links resolve the way a browser resolves them.
        assertEquals("https://example.com:8443/a/c.html", URLFactory.createURL(url, "c.html").toString());
        // ../ climbs from /a/ to the root, giving /d, and the base's query and fragment are not
        // carried over.
        assertEquals("https://example.com:8443/d", URLFactory.createURL(url, "../d").toString());
        // An absolute link replaces the base entirely, its port included.
        assertEquals("http://other.org/", URLFactory.createURL(url, "http://other.org/").toString());
    }

    @Test
    void rejectsMalformedUrls() {
        // Without a scheme the text cannot be parsed as an absolute URL.
        assertThrows(MalformedURLException.class, () -> URLFactory.createURL("example.com/no-scheme"));
        assertThrows(MalformedURLException.class, () -> URLFactory.createURL(""));
        // The IPv6 host bracket is never closed.
        assertThrows(MalformedURLException.class, () -> URLFactory.createURL("http://[::1/"));
        // UrlNormalizer recognises these links by the JDK's message.
        MalformedURLException e = assertThrows(MalformedURLException.class, () -> URLFactory.createURL("javascript:void(0)"));
        // The check is on a substring of the message, so the JDK's exact wording of that part must
        // stay as it is.
        assertTrue(e.getMessage().contains("unknown protocol: javascript"), e.getMessage());
    }

    @Test
    void buildsFromParts() throws MalformedURLException {
        // A port of -1 leaves the port out, and an empty file adds no trailing slash.
        assertEquals("http://example.com", URLFactory.createURLSafeFile("http", "example.com", -1, "").toString());
        // createURLSafeFile adds the leading slash that robots.txt lacks.
        assertEquals("http://example.com/robots.txt", URLFactory.createURLSafeFile("http", "example.com", -1, "robots.txt").toString());
        assertEquals("http://example.com:8080/robots.txt", URLFactory.createURLSafeFile("http", "example.com", 8080, "/robots.txt").toString());
        // createURL keeps the query and the "#!" fragment as given in the file part.
        assertEquals("http://example.com/p?x=1#!frag", URLFactory.createURL("http", "example.com", -1, "/p?x=1#!frag").toString());
    }
}
