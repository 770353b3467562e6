/*
 * Checks two things: that `HstsEnabledPolicy` learns hosts only from https responses, and that
 * `HeaderParser` reads the Link canonical and Last-Modified. The `headers` helper builds an
 * `HttpHeaders2` holding one header name with any number of values.
 */
package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HeadersAndHstsTest {

    /**
     * Wraps the values in one list under `name` and adds them through `addAll`.
     */
    private static HttpHeaders2 headers(String name, String... values) {
        HttpHeaders2 headers = new HttpHeaders2();
        headers.addAll(Map.of(name, List.of(values)));
        return headers;
    }

    @Test
    void hstsHeaderFromHttpsUpgradesLaterHttpRequests() {
        HstsPolicy policy = new HstsEnabledPolicy();
        // Only an https response may set the policy.
        policy.updateFromHeaders("http://example.com/", headers("Strict-Transport-Security", "max-age=3600"));
        // Still no upgrade, because the header came from an http URL.
        assertFalse(policy.isHstsRedirect("http://example.com/page"));

        // A lowercase header name is still recognised. `includeSubDomains` extends the rule to
        // hosts under `example.com`, such as `www`.
        policy.updateFromHeaders("https://example.com/", headers("strict-transport-security", "max-age=3600; includeSubDomains"));
        assertTrue(policy.isHstsRedirect("http://example.com/page"));
        assertTrue(policy.isHstsRedirect("http://www.example.com/page"));
        // An https URL never needs an HSTS redirect. An unrelated host is unaffected.
        assertFalse(policy.isHstsRedirect("https://example.com/page"));
        assertFalse(policy.isHstsRedirect("http://other.com/page"));

        // max-age=0 removes the host again, and a header without max-age is ignored.
        policy.updateFromHeaders("https://example.com/", headers("Strict-Transport-Security", "includeSubDomains"));
        // A header without `max-age` leaves the earlier entry in place.
        assertTrue(policy.isHstsRedirect("http://example.com/page"));
        policy.updateFromHeaders("https://example.com/", headers("Strict-Transport-Security", "max-age=0"));
        assertFalse(policy.isHstsRedirect("http://example.com/page"));

        // The disabled policy never redirects, even without any headers.
        assertFalse(new HstsDisabledPolicy().isHstsRedirect("http://example.com/"));
    }

    @Test
    void linkHeaderCanonicalIsReadAndHeadersAreCaseInsensitive() {
        HeaderParser parser = new HeaderParser(headers("Link",
                "<http://example.com/a.pdf>; rel=\"alternate\"; hreflang=\"de\"",
                "<http://example.com/canonical>; rel=\"canonical\""));
        // Out of two Link values, only the one with `rel="canonical"` is returned. With no Link
        // header the result is the empty string.
        assertEquals("http://example.com/canonical", parser.getCanonicalHeader());
        assertEquals("", new HeaderParser(new HttpHeaders2()).getCanonicalHeader());

        HttpHeaders2 headers = headers("Last-Modified", "Mon, 01 Jan 2024 00:00:00 GMT", "Tue, 02 Jan 2024 00:00:00 GMT");
        // With two Last-Modified values, the parser returns the last one.
        assertEquals("Tue, 02 Jan 2024 00:00:00 GMT", new HeaderParser(headers).getLastModified());
        // `getFirst` returns the first value, and the name lookup ignores case.
        assertEquals("Mon, 01 Jan 2024 00:00:00 GMT", headers.getFirst("LAST-MODIFIED"));
    }
}
