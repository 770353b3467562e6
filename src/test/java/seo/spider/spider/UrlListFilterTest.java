package seo.spider.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;

class UrlListFilterTest {

    @TempDir
    Path dir;

    private static List<String> filter(SpiderConfig config, String... urls) {
        List<String> list = new ArrayList<>(List.of(urls));
        // A fresh context is built from the config's internal-URL scope on every call.
        // `filterUrls` edits `list` itself rather than returning a new one.
        new UrlListFilter(new SpiderContext2(config.getPersistableState().mInteralURLConfig, "http://example.com/blog/"), config)
                .filterUrls(list);
        return list;
    }

    @Test
    void linksAreDroppedByExcludesScopeAndLimits() {
        SpiderConfig config = new SpiderConfig(new PersistentConfig(dir.toString()), true);
        SpiderCrawlConfig crawl = config.getCrawlConfig();
        config.addExclude(".*\\?print=1");
        assertEquals(List.of("http://example.com/blog/a", "http://other.com/"),
                filter(config, "http://example.com/blog/a", "http://example.com/blog/a?print=1", "http://other.com/"));

        crawl.setCheckExternalLinks(false);
        assertEquals(List.of("http://example.com/blog/a"), filter(config, "http://example.com/blog/a", "http://other.com/"));

        crawl.setLimitMaxFolderDepth(true);
        crawl.setMaxFolderDepth(2);
        crawl.setLimitMaxNumQueryStrings(true);
        crawl.setMaxNumQueryStrings(1);
        // Depth limit 2: `/blog/a/b` has two folders and passes, while `/blog/a/b/c` has three and
        // is dropped. Query limit 1: `?a=1&b=2` has two parameters and is dropped.
        assertEquals(List.of("http://example.com/blog/a/b", "http://example.com/blog/?a=1"),
                filter(config, "http://example.com/blog/a/b", "http://example.com/blog/a/b/c", "http://example.com/blog/?a=1",
                        "http://example.com/blog/?a=1&b=2"));

        crawl.setMaxURLLength(30);
        assertEquals(List.of("http://example.com/blog/a"), filter(config, "http://example.com/blog/a", "http://example.com/blog/abcdefgh"));
    }
}
