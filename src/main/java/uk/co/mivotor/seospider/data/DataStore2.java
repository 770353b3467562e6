/*
 * Runs one crawl session that hands each thread its own DataStore and shares a URL cache across
 * those threads. Construction generates a random session id, creates the calling thread's
 * DataStore, builds the bulk link importer from it and registers the session in a static map that
 * other classes search by id. Every repository accessor resolves to the table of the DataStore
 * owned by the calling thread, created on first use and sharing one SharedTableCounts. shutdown
 * replaces the page writer's executor, flushes the caller's store and resets the shared counts.
 */
package uk.co.mivotor.seospider.data;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.seospider.db.AhrefsApiStore;
import uk.co.mivotor.seospider.db.AmpValidationStore;
import uk.co.mivotor.seospider.db.CustomExtractionTable;
import uk.co.mivotor.seospider.db.CustomFilterMatchesTable;
import uk.co.mivotor.seospider.db.DuplicatesStore;
import uk.co.mivotor.seospider.db.GoogleAnalyticsTable;
import uk.co.mivotor.seospider.db.GoogleSearchConsoleTable;
import uk.co.mivotor.seospider.db.LinkScoreTable;
import uk.co.mivotor.seospider.db.LinksTable;
import uk.co.mivotor.seospider.db.LoadedResourcesOps;
import uk.co.mivotor.seospider.db.MajesticApiOps;
import uk.co.mivotor.seospider.db.MozscapeApiOps;
import uk.co.mivotor.seospider.db.UrlTable;
import uk.co.mivotor.seospider.db.bulkimport.LinkBulkImporter;

public class DataStore2 
{
	static final Logger logger = LogManager.getLogger(DataStore2.class);
	
	/**
	 * Static registry by session id; DatabaseSpiderUrl reaches its session through it using the
	 * crawl id it stores.
	 */
	private final static ConcurrentHashMap<String, DataStore2> instances = new ConcurrentHashMap<>();
	
	private final String sessionId;
	private final LoadingCache<String, MemorySpiderUrl> urlCache;
	/**
	 * Plain HashMap keyed by thread id, touched only inside the synchronized getThreadDatabase.
	 */
	private final Map<Long, DataStore> threadDatabases; 
	private final SharedTableCounts connectionPool;
	private final String baseDir;
	private final SpiderConfig config;
	private final Normalizer settings;
	private final LinkBulkImporter bulkImport;

	public DataStore2(String baseDir, SpiderConfig config, Normalizer settings)
	{
		this.sessionId = UUID.randomUUID().toString();
		this.threadDatabases = new HashMap<>();
		this.connectionPool = new SharedTableCounts();
		// The cache is built before baseDir and config are assigned; this works because the loader
		// only keeps the reference and reads nothing until a get misses.
		this.urlCache = createCache();
		this.baseDir = baseDir;
		this.config = config;
		this.settings = settings;
		// Must run before the bulk importer is built, since the importer takes the calling
		// thread's unique URL id repository.
		this.initialize();
		this.bulkImport = new LinkBulkImporter(this.getDatabasePath(), this.getThreadDatabase().getUniqueUrlIdsRepository());
		// Registered last, so getInstance with this id returns null until construction has
		// finished.
		instances.put(this.sessionId, this);
	}

	public static DataStore2 getInstance(final String sessionId)
	{
		// Returns null for an id that was never registered.
		return instances.get(sessionId);
	}
	
	public String getSessionId()
	{
		return this.sessionId;
	}
	
	public LoadingCache<String, MemorySpiderUrl> getUrlCache()
	{
		return this.urlCache;
	}
	
	public LinkBulkImporter getBulkImport()
	{
		return this.bulkImport;
	}
	
	/**
	 * UrlCacheLoader reads through this, so a cache miss loads with the store of whichever thread
	 * triggered the load.
	 */
	public UrlTable getUrlRepository()
	{
		return this.getThreadDatabase().getPageRepository();
	}
	
	/**
	 * The accessors below return the calling thread's DataStore table named in each accessor.
	 */
	public LinksTable getLinkRepository()
	{
		return this.getThreadDatabase().getLinkRepository();
	}
	
	public CustomFilterMatchesTable getCustomFilterMatchesRepository()
	{
		return this.getThreadDatabase().getCustomFilterMatchesRepository();
	}
	
	public CustomExtractionTable getCustomExtractionRepository()
	{
		return this.getThreadDatabase().getCustomExtractionRepository();
	}
	
	public DuplicatesStore getUriRepository()
	{
		return this.getThreadDatabase().getUriRepository();
	}
	
	public DuplicatesStore getMetaKeywordRepository()
	{
		return this.getThreadDatabase().getMetaKeywordRepository();
	}
	
	public DuplicatesStore getH2Repository()
	{
		return this.getThreadDatabase().getH2Repository();
	}
	
	public DuplicatesStore getMetaDescriptionRepository()
	{
		return this.getThreadDatabase().getMetaDescriptionRepository();
	}
	
	public DuplicatesStore getTitleRepository()
	{
		return this.getThreadDatabase().getTitleRepository();
	}
	
	public DuplicatesStore getH1Repository()
	{
		return this.getThreadDatabase().getH1Repository();
	}
	
	public LoadedResourcesOps getResourceRepository()
	{
		return this.getThreadDatabase().getLoadedResourcesRepository();
	}
	
	public GoogleAnalyticsTable getGoogleAnalyticsRepository()
	{
		return this.getThreadDatabase().getGoogleAnalyticsRepository();
	}
	
	public GoogleSearchConsoleTable getSearchConsoleRepository()
	{
		return this.getThreadDatabase().getSearchConsoleRepository();
	}
	
	public MozscapeApiOps getMozscapeRepository()
	{
		return this.getThreadDatabase().getMozscapeRepository();
	}
	
	public AhrefsApiStore getAhrefsRepository()
	{
		return this.getThreadDatabase().getAhrefsRepository();
	}
	
	
	public MajesticApiOps getMajesticRepository()
	{
		return this.getThreadDatabase().getMajesticRepository();
	}
	
	
	public AmpValidationStore getAmpRepository()
	{
		return this.getThreadDatabase().getAmpValidationRepository();
	}
	
	
	public LinkScoreTable getLinkScoreRepository()
	{
		return this.getThreadDatabase().getLinkScoreRepository();
	}
	
	
	public void shutdown()
	{
		// The record executor is replaced first; its shutdown waits for outstanding write tasks
		// before the store is flushed. The executor is static, so every session shares it.
		DatabaseSpiderUrl.resetExecutor();
		// Flushes only the calling thread's store, creating one first if this thread had none.
		this.purge();
		this.connectionPool.reset();
	}
	
	public String getDatabasePath()
	{
		// For example, a baseDir of /data/crawl gives /data/crawl/sql on Unix.
		return this.baseDir + File.separator + "sql";
	}
	
	private void initialize()
	{
		this.getThreadDatabase();
	}
	
	private void purge()
	{
		this.getThreadDatabase().flushAll();
	}
	
	private DataStore newStorage()
	{
		return new DataStore(this.getDatabasePath(), this.config, this.connectionPool, this.settings);
	}
	
	private LoadingCache<String, MemorySpiderUrl> createCache()
	{
		// Soft values let the garbage collector reclaim cached pages under memory pressure, after
		// which a get reloads through UrlCacheLoader; recordStats keeps hit and miss counts.
		return CacheBuilder
				.newBuilder()
				.recordStats()
				.softValues()
				.build(new UrlCacheLoader(this))
			;
	}
	
	private synchronized DataStore getThreadDatabase()
	{
		// Each new thread gets a new DataStore on the same path, sharing connectionPool with the
		// others.
		return this.threadDatabases.computeIfAbsent(Thread.currentThread().getId(), k-> newStorage());
	}
}
