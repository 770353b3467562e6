/*
 * Provides in-memory storage. A StringPool normalizer pools keys, and most getters build a new
 * in-memory object on each call: duplicate trackers, hash multimaps, hash maps, an
 * InboundLinkStore cache, and results maps that share the pool. No files are opened, so reset only
 * clears the pool and initialize has nothing to import. The memory warning triggers on usage
 * alone, above 90.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.HashMap;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.spider.QueueManager;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.util.MultiMap;
import seo.spider.util.events.MemoryUsage;

import uk.co.mivotor.seospider.storage.DataStore;
import uk.co.mivotor.seospider.storage.DuplicateProcessorFactory;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;
import uk.co.mivotor.seospider.storage.MultiMapFactory;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.seospider.storage.PagedDataStore;
import uk.co.mivotor.seospider.storage.ResultsCache;
import uk.co.mivotor.seospider.storage.ResultsMapFactory;
import uk.co.mivotor.seospider.storage.impl.AbstractStorageProvider;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class MemoryResultStorage extends AbstractStorageProvider {

    public MemoryResultStorage() {
        // The pool becomes the inherited normalizer that getResultsMapFactory hands to every
        // results map.
        super(new StringPool());
    }

    @Override
    public void reset() {
        // Clears only the pooled strings; objects handed out earlier keep their contents.
        normalizer.reset();
    }

    @Override
    public DataStore getDataStore() {
        return new MemoryDataAccessor();
    }

    @Override
    public PagedDataStore getStore() {
        return new MemoryQueueStore();
    }

    @Override
    public DuplicateProcessorFactory getProcessorFactory() {
        return new DuplicateTrackerFactory();
    }

    @Override
    public ResultsMapFactory getResultsMapFactory() {
        return new MemoryResultsFactory(normalizer);
    }

    @Override
    public MultiMapFactory getMultiMapFactory() {
        // The name and serializers are ignored, so two requests with the same name get separate
        // empty multimaps.
        return (name, keySerializer, valueSerializer) -> MultiMap.hashBased();
    }

    @Override
    public InboundLinkCountsDatabase getInboundLinkCounts() {
        // Likewise, each requested counts map is a new empty HashMap, whatever its name.
        return new InboundLinkCountsDatabase((name, keySerializer, valueSerializer) -> new HashMap<>());
    }

    @Override
    public ResultsCache getCache() {
        return new InboundLinkStore();
    }

    @Override
    public Normalizer getNormalizer() {
        return normalizer;
    }

    @Override
    public String getSettingValue(MemoryUsage memoryUsage) {
        StringBuilder builder = new StringBuilder();
        builder.append(memoryUsage);
        builder.append(", ");
        builder.append("safeLimit: ");
        builder.append(90);
        builder.append("%");
        return builder.toString();
    }

    @Override
    public boolean isSettingEnabled(MemoryUsage memoryUsage) {
        // Strictly above 90: usage of exactly 90 gives false.
        return memoryUsage.getMemoryUsage() > 90;
    }

    @Override
    public CrawlerStorageMode getStorageMode() {
        return CrawlerStorageMode.MEMORY;
    }

    @Override
    public void initialize(QueueManager queueManager, RateLimitedMessageForwarder<SpiderTaskUpdate> messageForwarder, WasCancelledChecker checker) {
        // nothing to do
    }

}
