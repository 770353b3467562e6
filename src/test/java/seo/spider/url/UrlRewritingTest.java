/*
 * Tests the static URL helpers of `UrlProcessor` and `UrlNormalizer`: rewriting, link resolution,
 * sanitizing, and counting query parameters and folders. It also tests how `SpiderContext2` and
 * `SpiderConfigExcludeManager` decide what is internal, in the start folder or excluded.
 */
package seo.spider.url;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfigExcludeManager;
import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.config.SpiderURLReWritingConfig;
import seo.spider.config.SpiderURLRegexRule;
import seo.spider.spider.SpiderContext2;

class UrlRewritingTest {

    @Test
    void rewritingLowercasesDropsParametersThenAppliesRulesInOrder() throws Exception {
        SpiderURLReWritingConfig config = new SpiderURLReWritingConfig();
        config.setLowercaseUrls(true);
        config.setParameters(List.of("sessionid"));
        // Rules apply in list order, so the second rule sees the first one's output: `/old/`
        // becomes `/new/`, then `/newer/`.
        config.getRegexRules().add(new SpiderURLRegexRule("/old/", "/new/"));
        config.getRegexRules().add(new SpiderURLRegexRule("/new/", "/newer/"));

        // Lowercasing turns `SessionId` into `sessionid`, so the listed parameter matches and is
        // removed, leaving `?a=2`. The path becomes `/old/page`, then `/newer/page`.
        String rewritten = UrlProcessor.sanitizeAndRewriteUrl("http://Example.com/Old/Page?SessionId=1&a=2",
                CrawlerMode.STANDARD, 2000, config);
        assertEquals("http://example.com/newer/page?a=2", rewritten);

        // With `removeAll` set, the whole query goes, not only the listed parameters.
        config.setRemoveAll(true);
        assertEquals("http://example.com/newer/page",
                UrlNormalizer.rewriteUrl(config, new URL("http://example.com/old/page?a=1&b=2")).toString());
    }

    @Test
    void linksResolveAgainstThePageAndOddSchemesAreRejected() throws Exception {
        SpiderURLReWritingConfig config = new SpiderURLReWritingConfig();
        URL base = new URL("http://example.com/dir/page.html");
        assertEquals(Optional.of("http://example.com/dir/other.html"),
                UrlProcessor.resolveLinkOptional("other.html", base, config, CrawlerMode.STANDARD));
        assertEquals(Optional.of("http://example.com/top"),
                UrlProcessor.resolveLinkOptional("../top", base, config, CrawlerMode.STANDARD));
        // Links with schemes such as `mailto:` and `tel:` give an empty result instead of a URL.
        assertEquals(Optional.empty(), UrlProcessor.resolveLinkOptional("mailto:a@example.com", base, config, CrawlerMode.STANDARD));
        assertEquals(Optional.empty(), UrlProcessor.resolveLinkOptional("tel:123", base, config, CrawlerMode.STANDARD));
    }

    @Test
    void sanitizingAddsTheSchemeAndEnforcesTheLengthLimit() throws Exception {
        assertEquals("http://example.com/", UrlProcessor.sanitizeUrl("example.com", CrawlerMode.STANDARD, 2000));
        // The URL is 119 characters (19 plus 100), over the limit of 50, so sanitizing throws.
        assertThrows(MalformedURLException.class,
                () -> UrlProcessor.sanitizeUrl("http://example.com/" + "a".repeat(100), CrawlerMode.STANDARD, 50));
        assertEquals(2, UrlNormalizer.getQueryParamCount("http://example.com/?a=1&b=2"));
        // The last segment is not a folder, so `/a/b/c` has depth 2.
        assertEquals(2, UrlNormalizer.getPathDepth("http://example.com/a/b/c"));
        // The trailing slash makes `c` a folder as well. The empty segment from `//` is not
        // counted, so the depth is 3, not 4.
        assertEquals(3, UrlNormalizer.getPathDepth("http://example.com/a//b/c/"));
    }

    @Test
    void scopeFollowsStartFolderSubdomainsAndIncludes() {
        SpiderInternalURLConfig scope = new SpiderInternalURLConfig();
        // With the default scope, a URL is internal only on the same host and under the start
        // folder `/blog/`.
        SpiderContext2 context = new SpiderContext2(scope, "http://www.example.com/blog/");
        assertTrue(context.isInternal("http://www.example.com/blog/post"));
        assertFalse(context.isInternal("http://www.example.com/shop/"));
        assertFalse(context.isInternal("http://shop.example.com/blog/post"));
        assertTrue(context.isInStartFolder("http://www.example.com/blog/post"));

        scope.setCrawlOutsideStartFolder(true);
        scope.setCrawlAllSubdomains(true);
        // The context is rebuilt from the changed scope before checking again.
        context = new SpiderContext2(scope, "http://www.example.com/blog/");
        assertTrue(context.isInternal("http://www.example.com/shop/"));
        assertTrue(context.isInternal("http://shop.example.com/"));
        // Crawling outside the start folder does not change what counts as in the start folder.
        assertFalse(context.isInStartFolder("http://www.example.com/shop/"));

        // The blank lines are ignored. Once include regexes are given, only URLs matching one of
        // them are internal.
        scope.setRawInternalString("http://www.example.com/shop/.*\n\n");
        context = new SpiderContext2(scope, "http://www.example.com/");
        assertTrue(context.isInternal("http://www.example.com/shop/item"));
        assertFalse(context.isInternal("http://www.example.com/about"));
        // Returns the text of the first include pattern that matches.
        assertEquals("http://www.example.com/shop/.*", scope.findMatchingRegex("http://www.example.com/shop/x"));

        SpiderConfigExcludeManager excludes = new SpiderConfigExcludeManager();
        // The list has a leading space, CRLF line ends, blank lines and a last pattern with an
        // unclosed group. The assertions expect the `.pdf` pattern to match anyway.
        excludes.setRawExcludeListString(" .*\\.pdf\r\n\r\n.*/private/.*(\n");
        assertTrue(excludes.isExcluded("http://www.example.com/a.pdf"));
        assertFalse(excludes.isExcluded("http://www.example.com/a.html"));
    }
}
