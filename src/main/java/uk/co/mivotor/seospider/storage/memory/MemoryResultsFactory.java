/*
 * Creates in-memory API results maps that share one normalizer. The two config-based maps take
 * their URL-matching flags from the GA and GSC settings. The image, link, href and canonical maps
 * always match URLs exactly, with both flags false.
 */
package uk.co.mivotor.seospider.storage.memory;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.seospider.storage.ResultsMapFactory;

public class MemoryResultsFactory implements ResultsMapFactory {

    private final Normalizer stringPool;

    public MemoryResultsFactory(final Normalizer stringPool) {
        this.stringPool = stringPool;
    }

    @Override
    public ApiResultsMap2 createMapForConfig(SpiderConfig config) {
        boolean ignoreTrailingSlash = config.getGAConfig().getIgnoreUrlTrailingSlash();
        boolean ignoreCase = config.getGAConfig().getIgnoreUrlCase();
        // These flags feed the map's UrlComparator, which decides which URLs count as the same
        // key.
        return new MemoryApiResultsMap(stringPool, ignoreTrailingSlash, ignoreCase);
    }

    @Override
    public ApiResultsMap2 createMapForConfigAlt(SpiderConfig config) {
        // GSC keeps its comparison flags in its general settings, unlike the GA config.
        boolean ignoreTrailingSlash = config.getGSCConfig().getGeneral().getIgnoreUrlTrailingSlash();
        boolean ignoreCase = config.getGSCConfig().getGeneral().getIgnoreUrlCase();
        return new MemoryApiResultsMap(stringPool, ignoreTrailingSlash, ignoreCase);
    }

    @Override
    public ApiResultsMap2 createImageMap() {
        // Every call returns a new map, so maps from separate calls never share entries.
        return new MemoryApiResultsMap(stringPool, false, false);
    }

    @Override
    public ApiResultsMap2 createLinkMap() {
        return new MemoryApiResultsMap(stringPool, false, false);
    }

    @Override
    public ApiResultsMap2 createHrefMap() {
        return new MemoryApiResultsMap(stringPool, false, false);
    }

    @Override
    public ApiResultsMap2 createCanonicalMap() {
        return new MemoryApiResultsMap(stringPool, false, false);
    }
}
