/*
 * Holds the settings a URL list file reader needs: the file type, the spider config, and the
 * crawler mode read from that config.
 */
package seo.spider.io;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;

public class UrlListFileReaderConfig {
    private final FileType fileType;
    private final CrawlerMode crawlerMode;
    private final SpiderConfig spiderConfig;

    public UrlListFileReaderConfig(FileType fileType, SpiderConfig spiderConfig) {
        this.fileType = fileType;
        // The crawler mode is copied once here, so later changes to the config's crawl settings do
        // not show in getCrawlerMode.
        crawlerMode = spiderConfig.getPersistableState().mCrawlConfig.getCrawlerMode();
        this.spiderConfig = spiderConfig;
    }

    public FileType getFileType() {
        return fileType;
    }

    public CrawlerMode getCrawlerMode() {
        return crawlerMode;
    }

    public SpiderConfig getSpiderConfig() {
        return spiderConfig;
    }

    @Override
    public String toString() {
        return "UrlListFileReaderConfig [" + ", mFileType=" + fileType + ", mCrawlerMode=" + crawlerMode
                + ", mSpiderConfig=" + spiderConfig + "]";
    }

    /**
     * The kinds of file a URL list can be read from.
     */
    public enum FileType {
        CSV, TEXT, XLS, XLSX, SITE_MAP, SITE_MAP_INDEX, GZIP
    }
}
