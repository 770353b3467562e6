/*
 * Provides disk-backed storage. One MapDB file named mapdb under the base directory backs the
 * multimaps and the inbound link count maps. A DataStore2 backs the data stores, the results maps
 * and the results cache. Keys pass through unchanged via PassthroughNormalizer. The duplicate
 * factory is built once and shared, and initialize replays its pending bulk imports over the queue
 * manager's done URLs.
 */
package uk.co.mivotor.seospider.storage.impl;

import java.io.File;
import java.util.function.Supplier;

import lombok.SneakyThrows;

import org.mapdb.DB;
import org.mapdb.DBMaker;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.spider.QueueManager;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.util.MapDbMultiMap;
import seo.spider.util.events.MemoryUsage;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.DataStore2;
import uk.co.mivotor.seospider.db.bulkimport.KeyBulkImporter;
import uk.co.mivotor.seospider.storage.DataStore;
import uk.co.mivotor.seospider.storage.DuplicateProcessorFactory;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;
import uk.co.mivotor.seospider.storage.MultiMapFactory;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.seospider.storage.PagedDataStore;
import uk.co.mivotor.seospider.storage.PassthroughNormalizer;
import uk.co.mivotor.seospider.storage.ResultsCache;
import uk.co.mivotor.seospider.storage.ResultsMapFactory;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class MapDbResultStorage extends AbstractStorageProvider {

    /**
     * Shared MapDB database; every multimap and inbound-count map handed out is a named collection
     * inside it.
     */
    private final DB database;

    private final DataStore2 dataManager;
    private final Supplier<SpiderResultsBundle> resultsSupplier;
    /**
     * Created once and returned by every getProcessorFactory call, so initialize works on the
     * pending imports of the same factory that callers received.
     */
    private final DuplicateProcessorFactoryImpl duplicateTracker;

    public MapDbResultStorage(
            final String baseDir,
            final SpiderConfig config,
            final Supplier<SpiderResultsBundle> resultsSupplier) {

        // The PassthroughNormalizer lands in the inherited normalizer field, which DataStore2 and
        // the results maps below then use.
        super(new PassthroughNormalizer());

        final String dbPath = baseDir + File.separator + "mapdb";
        this.database = DBMaker
                .fileDB(dbPath)
                .fileMmapEnable()
                .fileMmapPreclearDisable()
                .cleanerHackEnable()
                .make();
        // Must be built before duplicateTracker, whose constructor takes it.
        this.dataManager = new DataStore2(baseDir, config, normalizer);
        this.resultsSupplier = resultsSupplier;
        this.duplicateTracker = new DuplicateProcessorFactoryImpl(dataManager, resultsSupplier);
    }

    @Override
    public void reset() {
        // Clears cached URLs, shuts down the data manager and resets the normalizer. The MapDB
        // database itself stays open.
        dataManager.getUrlCache().invalidateAll();
        dataManager.shutdown();
        normalizer.reset();
    }

    @Override
    public DataStore getDataStore() {
        // Each call wraps the same DataStore2 in a new DbDataStore, so all returned stores see the
        // same data.
        return new DbDataStore(dataManager);
    }

    @Override
    public PagedDataStore getStore() {
        // Each call creates a fresh queue store with its own file in the instance directory, not a
        // collection inside database.
        return new MapDbQueueStore();
    }

    @Override
    public DuplicateProcessorFactory getProcessorFactory() {
        return duplicateTracker;
    }

    @Override
    public ResultsMapFactory getResultsMapFactory() {
        return new DbResultsMapFactory(dataManager, normalizer);
    }

    @Override
    public MultiMapFactory getMultiMapFactory() {
        return (name, keySerializer, valueSerializer) ->
                new MapDbMultiMap<>(database, name, keySerializer, valueSerializer);
    }

    @Override
    public InboundLinkCountsDatabase getInboundLinkCounts() {
        // The counts database gets a function that builds each requested map as a named hash map
        // in the shared database.
        return new InboundLinkCountsDatabase(
                (name, keySerializer, valueSerializer) -> database
                        .hashMap(name)
                        .keySerializer(keySerializer)
                        .valueSerializer(valueSerializer)
                        .create());
    }

    @Override
    public ResultsCache getCache() {
        // The method reference fetches the link repository from the data manager each time the
        // cache asks, not once at construction.
        return new ResultsCacheImpl(dataManager::getLinkRepository);
    }

    @Override
    public Normalizer getNormalizer() {
        return normalizer;
    }

    /**
     * Reports the usage, the limits isSettingEnabled uses (80 and 4000) and the URL cache stats
     * and size.
     */
    @Override
    public String getSettingValue(MemoryUsage memoryUsage) {
        StringBuilder builder = new StringBuilder();
        builder.append(memoryUsage);
        builder.append(", ");
        builder.append("safeLimit: ");
        builder.append(80);
        builder.append("%");
        builder.append(", ");
        builder.append("cacheStats: ");
        builder.append(dataManager.getUrlCache().stats());
        builder.append(", ");
        builder.append("cacheSize=");
        builder.append(NumberFormat.DEV.format(dataManager.getUrlCache().size()));
        builder.append(", ");
        builder.append("MIN_CACHE_SIZE=");
        builder.append(4000);
        return builder.toString();
    }

    @Override
    public boolean isSettingEnabled(MemoryUsage memoryUsage) {
        // Both conditions must hold. Usage 85 with 3000 cached URLs gives true; usage 85 with 5000
        // cached, or usage exactly 80, gives false.
        return memoryUsage.getMemoryUsage() > 80
                && dataManager.getUrlCache().size() < 4000L;
    }

    @Override
    public CrawlerStorageMode getStorageMode() {
        return CrawlerStorageMode.DB;
    }

    @Override
    @SneakyThrows
    public void initialize(QueueManager queueManager, RateLimitedMessageForwarder<SpiderTaskUpdate> messageForwarder, WasCancelledChecker checker) {
        // Read once and used as the total in every progress message.
        final int doneCount = queueManager.getDoneUrls().size();
        // Every pending importer makes a full pass over all done URLs, one importer after another.
        for (KeyBulkImporter importer : duplicateTracker.getPendingImports()) {
            importer.startImport();
            int count = 0;
            try {
                for (String url : queueManager.getDoneUrls().keySet()) {
                    final AbstractSpiderUrl doneUrl = queueManager.getDoneUrls().get(url);
                    importer.importResources(doneUrl);
                    count++;
                    // The lambda needs an effectively final copy because count changes on each
                    // pass.
                    final int currentCount = count;
                    // The message is built lazily from the table name and counts, such as
                    // "Importing" plus the table name, then 3, " of ", 10.
                    messageForwarder.forward(() -> {
                        StringBuilder statusBuilder = new StringBuilder();
                        statusBuilder.append("Importing ");
                        statusBuilder.append(importer.getTableName());
                        statusBuilder.append(" ");
                        statusBuilder.append(NumberFormat.USER.format(currentCount));
                        statusBuilder.append(" of ");
                        statusBuilder.append(NumberFormat.USER.format(doneCount));

                        return new SpiderTaskUpdate(statusBuilder.toString(), currentCount, doneCount);
                    });
                    // Lets a cancellation stop the loop. SneakyThrows lets any checked exception
                    // escape without a throws clause.
                    checker.check();
                }
            } finally {
                // Runs even on cancellation or failure: the last message is sent and flushed, and
                // the importer is finished before the exception leaves.
                messageForwarder.forward(() -> new SpiderTaskUpdate("Importing duplicates"));
                messageForwarder.flush();
                importer.finishImport();
            }
        }
    }

}
