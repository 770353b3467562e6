/*
 * Defines one storage setup. It hands out the data store, paged store, duplicate processor
 * factory, results map factory, multimap factory, results cache, inbound link counts and
 * normalizer. It reports memory usage settings and the storage mode, and is reset or initialized
 * with a queue manager, an update forwarder and a cancellation checker.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.config.CrawlerStorageMode;
import seo.spider.spider.QueueManager;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.util.events.MemoryUsage;

import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public interface StorageProvider
{
	void reset();

	DataStore getDataStore();

	PagedDataStore getStore();

	DuplicateProcessorFactory getProcessorFactory();

	ResultsMapFactory getResultsMapFactory();

	MultiMapFactory getMultiMapFactory();

	ResultsCache getCache();

	InboundLinkCountsDatabase getInboundLinkCounts();

	Normalizer getNormalizer();

	String getSettingValue(MemoryUsage type);

	boolean isSettingEnabled(MemoryUsage type);

	CrawlerStorageMode getStorageMode();

	void initialize(QueueManager manager, RateLimitedMessageForwarder<SpiderTaskUpdate> messageForwarder, WasCancelledChecker wasCancelledChecker);
}
