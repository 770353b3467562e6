/*
 * Checks that ConfigPersistence writes a SpiderConfig to a file and reads it back into a fresh
 * one, and that a default config can be saved, loaded and reset. Every config is built over a
 * PersistentConfig rooted in the JUnit temporary directory, so each test starts with no saved
 * default and no leftover files.
 */
package seo.spider.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import seo.spider.util.NoOpConfigListener;

class ConfigPersistenceTest {

    @TempDir
    Path dir;

    /**
     * The flag chooses a full or non-full config; loading one file under each shows what the flag
     * changes.
     */
    private SpiderConfig newConfig(boolean fullVersion) {
        return new SpiderConfig(new PersistentConfig(dir.toString()), fullVersion);
    }

    @Test
    void savedSettingsLoadBackAndTheFreeLimitStays() throws Exception {
        SpiderConfig config = newConfig(true);
        config.getCrawlConfig().setRobotsTxtMode(RobotsTxtMode.IGNORE_AND_REPORT);
        config.getCrawlConfig().setLimitSearchTotal(false);
        config.getPersistableState().mInteralURLConfig.setRawInternalString("http://example.com/shop/.*");
        // The override is stored against the site root with a robots text that disallows
        // everything.
        config.getCustomRobotsConfig().putRobotOverride(new URL("http://example.com/"), "User-agent: *\nDisallow: /");
        config.getGAConfig().setMaxResults(123);
        config.addExclude(".*\\.pdf");
        File file = dir.resolve("crawl.config").toFile();
        new ConfigPersistence(new NoOpConfigListener()).save(file, config);

        SpiderConfig loaded = newConfig(true);
        new ConfigPersistence(new NoOpConfigListener()).load(file, loaded);
        assertEquals(RobotsTxtMode.IGNORE_AND_REPORT, loaded.getCrawlConfig().getRobotsTxtMode());
        assertFalse(loaded.getCrawlConfig().isLimitSearchTotal());
        assertEquals("http://example.com/shop/.*", loaded.getPersistableState().mInteralURLConfig.getInternalRegexes().get(0));
        // Asked with the robots.txt address rather than the root it was stored under, the same
        // host is still expected to find the override.
        assertTrue(loaded.getCustomRobotsConfig().hasOverride(new URL("http://example.com/robots.txt")));
        assertEquals(123, loaded.getGAConfig().getMaxResults());
        assertFalse(loaded.isNotExcluded("http://example.com/a.pdf"));

        // The saved file turned the search total limit off, yet a non-full config loaded from it
        // is expected to keep the limit on, at 500.
        SpiderConfig free = newConfig(false);
        new ConfigPersistence(new NoOpConfigListener()).load(file, free);
        assertTrue(free.getCrawlConfig().isLimitSearchTotal());
        assertEquals(500, free.getCrawlConfig().getSearchTotalLimit());
    }

    @Test
    void defaultConfigIsSavedLoadedAndReset() {
        ConfigPersistence persistence = new ConfigPersistence(new NoOpConfigListener());
        SpiderConfig config = newConfig(true);
        // Nothing has been saved as default in this fresh directory, so loadDefault reports false
        // and leaves the config alone.
        assertFalse(persistence.loadDefault(config));

        config.getCrawlConfig().setMaxThreads(9);
        persistence.saveDefault(config);
        SpiderConfig other = newConfig(true);
        assertTrue(persistence.loadDefault(other));
        assertEquals(9, other.getCrawlConfig().getMaxThreads());

        // After resetDefault the thread count is expected back at 5, and a following loadDefault
        // finds no saved default.
        persistence.resetDefault(other);
        assertEquals(5, other.getCrawlConfig().getMaxThreads());
        assertFalse(persistence.loadDefault(other));
    }
}
