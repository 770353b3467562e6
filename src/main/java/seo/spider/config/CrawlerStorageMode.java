package seo.spider.config;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Where crawl data is kept: in memory (RAM) or in the database on disk. Stored by constant name.
 */
public enum CrawlerStorageMode implements Translatable {
    MEMORY,
    DB;

    @Override
    public String getLocalizedName() {
        // Every constant other than DB shows the memory label.
        return this == DB ? UiStrings.crawlerStorageModeDb() : UiStrings.crawlerStorageModeMemory();
    }
}
