package seo.spider.config;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.pagerenderer.RenderingSupport;

/**
 * Static utility, not meant to be instantiated.
 */
public class RenderModeChecker {
    private static final Logger logger = LogManager.getLogger(RenderModeChecker.class);

    private RenderModeChecker() { }

    /**
     * If the current crawler mode is set to render but render is not supported,
     * fall back to standard mode.
     */
    public static void ensureRenderSupported(SpiderConfig config) {
        // Changes the crawl config in place, so the fallback affects the live config seen by every
        // caller.
        SpiderCrawlConfig crawlConfig = config.getPersistableState().mCrawlConfig;
        if (crawlConfig.getCrawlerMode() == CrawlerMode.RENDER) {
            if (!RenderingSupport.isAvailable()) {
                CrawlerMode mode = CrawlerMode.STANDARD;
                logger.info("Java Script rendering not supported on this platform, changing mode to: " + mode);
                crawlConfig.setCrawlerMode(mode);
            }
        }
    }
}
