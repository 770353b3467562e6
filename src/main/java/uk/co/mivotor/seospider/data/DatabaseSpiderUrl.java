/*
 * Represents a crawled page whose data lives in the crawl's database tables, keeping only its URL
 * and crawl id plus a weakly held MemorySpiderUrl. Inserts and deletions are queued on a static
 * BlockingExecutor whose single worker thread runs them in order through its own DataStore, while
 * the setters update the page row on the caller's thread. Reads go through getData, which reloads
 * the page through the session's URL cache once the weak reference is cleared. Links, filter
 * matches, extractions, resources and AMP data are fetched lazily under LoadStatus keys, which
 * reload resets.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.LinkEntries;
import seo.spider.results.OutboundLinkCounts;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.seospider.db.AmpValidationStore;
import uk.co.mivotor.seospider.db.CustomExtractionTable;
import uk.co.mivotor.seospider.db.CustomFilterMatchesTable;
import uk.co.mivotor.seospider.db.LinksTable;
import uk.co.mivotor.seospider.db.LoadedResourcesOps;
import uk.co.mivotor.seospider.db.UrlTable;

public class DatabaseSpiderUrl extends AbstractSpiderUrl
{
	private static final Logger LOG = LogManager.getLogger(DatabaseSpiderUrl.class);
	
	/**
	 * With 100 permits, the 101st outstanding execute blocks the caller until the worker finishes
	 * a queued write, limiting how many queued writes, and the page data they capture, wait at
	 * once.
	 */
	private static Supplier<ExecutorService> executorSupplier = ()-> new BlockingExecutor(100);
	/**
	 * Static and reassignable: all records of every session share it, and resetExecutor swaps in a
	 * fresh one.
	 */
	private static ExecutorService executor = executorSupplier.get();
	
	/**
	 * Kept strongly, unlike the page data, so getUrl, hashCode and reload work after the weak
	 * reference is cleared.
	 */
	private final String url;
	private final String crawlId;
	/**
	 * Weak so the garbage collector may drop the page data between uses; the session cache holds
	 * it only softly as well.
	 */
	private WeakReference<MemorySpiderUrl> cachedData;
	
	private DatabaseSpiderUrl(MemorySpiderUrl data, String crawlId)
	{
		this.url = data.getUrl();
		this.crawlId = crawlId;
		this.cachedData = new WeakReference<>(data);
	}
	
	/**
	 * The record is returned before anything is stored; the lambda keeps a strong hold on data
	 * until the worker inserts the page row, then outbound links, filter matches, extractions,
	 * loaded resources and AMP data, in that order.
	 */
	public static DatabaseSpiderUrl create(MemorySpiderUrl data, String crawlId)
	{
		DatabaseSpiderUrl page = new DatabaseSpiderUrl(data, crawlId);
		// The repositories are fetched on the worker thread, so getThreadDatabase gives them the
		// worker's DataStore rather than the caller's.
		executor.execute(()->
		{
			page.getUrlRepository().insert(data);
			page.getLinkRepository().saveAll(data.getOutboundLinks());
			page.getCustomFilterRepository().insertMatches(data);
			page.getExtractionRepository().insertExtractions(data);
			page.getResourceRepository().saveResources(data);
			page.getAmpRepository().insert(data);
		});
		return page;
	}
	
	/**
	 * Differs from create only in the outbound links, which go to the session's bulk importer at
	 * once on the calling thread instead of through a queued LinksTable save.
	 */
	public static DatabaseSpiderUrl createLinked(MemorySpiderUrl data, String crawlId)
	{
		DatabaseSpiderUrl page = new DatabaseSpiderUrl(data, crawlId);
		DataStore2.getInstance(crawlId).getBulkImport().importLinks(data.getOutboundLinks());
		executor.execute(()->
		{
			page.getUrlRepository().insert(data);
			page.getCustomFilterRepository().insertMatches(data);
			page.getExtractionRepository().insertExtractions(data);
			page.getResourceRepository().saveResources(data);
			page.getAmpRepository().insert(data);
		});
		return page;
	}
	
	
	/**
	 * The old executor's shutdown blocks until every permit is back, and tasks still queued when
	 * its flag is set skip their work; records created afterwards use the new executor from the
	 * supplier.
	 */
	public static void resetExecutor()
	{
		executor.shutdown();
		executor = executorSupplier.get();
	}
	
	/**
	 * Queues a marker task and waits for it: since the one worker runs tasks in order, returning
	 * means every task queued earlier has run.
	 */
	public static void flushPending(final String crawlId)
	{
		final Semaphore complete = new Semaphore(0);
		executor.execute(()->
		{
			// Touching the link repository on the worker makes sure the worker thread's DataStore
			// exists.
			DataStore2.getInstance(crawlId).getLinkRepository();
			complete.release();
		});
		// Waits without reacting to interrupts.
		complete.acquireUninterruptibly();
	}

	/**
	 * Queues deletion of this page's rows from the page, link, custom filter, extraction, resource
	 * and AMP tables, in that order.
	 */
	@Override
	public void save()
	{
		executor.execute(()->
		{
			getUrlRepository().delete(this);
			getLinkRepository().deleteBySource(this);
			getCustomFilterRepository().deleteByUrl(this);
			getExtractionRepository().deleteByUrl(this);
			getResourceRepository().deleteByUrl(this.getUrl());
			getAmpRepository().delete(this.getUrl());
		});
	}

	@Override
	public void setDepth(int depth)
	{
		// Changes the in-memory copy, then writes the depth column at once on the calling thread's
		// store rather than through the executor; setTitle and setDescription follow the same
		// pattern for their columns.
		MemorySpiderUrl page = getData();
		
		page.setDepth(depth);
		this.getUrlRepository().updateCrawlDepth(page);
	}

	@Override
	public void setTitle(String title)
	{
		MemorySpiderUrl page = getData();
		
		page.setTitle(title);
		this.getUrlRepository().updateTitle(page);
	}

	@Override
	public void setDescription(String description)
	{
		MemorySpiderUrl page = getData();
		
		page.setDescription(description);
		this.getUrlRepository().updateMetaDescription(page);
	}

	@Override
	public String getUrl()
	{
		// Read from the stored field, so it never triggers a reload.
		return this.url;
	}

	@Override
	public String getContentType()
	{
		// Plain page fields delegate to getData, which reloads the record if the weak reference
		// was cleared; they need no lazy fetch.
		return getData().getContentType();
	}

	@Override
	public int getResponseCode()
	{
		return getData().getResponseCode();
	}

	@Override
	public String getResponseMessage()
	{
		return getData().getResponseMessage();
	}

	@Override
	public int getRedirectCount()
	{
		return getData().getRedirectCount();
	}

	@Override
	public List<String> getCanonicalUrls()
	{
		return getData().getCanonicalUrls();
	}

	@Override
	public List<String> getAlternateUrls()
	{
		return getData().getAlternateUrls();
	}

	@Override
	public List<String> getTitles()
	{
		return getData().getTitles();
	}

	@Override
	public long getResponseTimeMs()
	{
		return getData().getResponseTimeMs();
	}

	@Override
	public int getPageSize()
	{
		return getData().getPageSize();
	}

	@Override
	public String getMd5sum()
	{
		return getData().getMd5sum();
	}

	@Override
	public String getLastModifiedDate()
	{
		return getData().getLastModifiedDate();
	}

	@Override
	public String getContent()
	{
		return getData().getContent();
	}

	@Override
	public String getRenderedContent()
	{
		return getData().getRenderedContent();
	}

	@Override
	public String getFirstRedirectDestination()
	{
		// Redirect data comes from the outbound links, so the link entries are fetched first when
		// this copy has not loaded them.
		MemorySpiderUrl page = loadOutlinks();

		return page.getFirstRedirectDestination();
	}

	@Override
	public String getRootUrl()
	{
		return getData().getRootUrl();
	}

	@Override
	public String getRedirectTarget()
	{
		return getData().getRedirectTarget();
	}

	@Override
	public String getLanguage()
	{
		return getData().getLanguage();
	}

	@Override
	public List<String> getH1s()
	{
		return getData().getH1s();
	}

	@Override
	public int getWordCount()
	{
		return getData().getWordCount();
	}

	@Override
	public float getTextToHtmlRatio()
	{
		return getData().getTextToHtmlRatio();
	}

	@Override
	public int getCrawlCount()
	{
		return getData().getCrawlCount();
	}

	@Override
	public int getDepth()
	{
		return getData().getDepth();
	}

	@Override
	public String getCanonicalUrl()
	{
		return getData().getCanonicalUrl();
	}

	@Override
	public String getCanonicalRelative()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getCanonicalRelative();
	}

	@Override
	public List<MetaRefreshTag> getMetaRefreshTags()
	{
		return getData().getMetaRefreshTags();
	}

	@Override
	public boolean isBlockedByRobotsTxt()
	{
		return getData().isBlockedByRobotsTxt();
	}

	@Override
	public boolean isAmpHtmlPage()
	{
		return getData().isAmpHtmlPage();
	}

	@Override
	public boolean isInternal()
	{
		return getData().isInternal();
	}

	@Override
	public List<HyperLink2> getHyperLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getHyperLinks();
	}

	@Override
	public List<HyperLink2> getAnchorLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getAnchorLinks();
	}

	@Override
	public List<CssLink> getCssLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getCssLinks();
	}

	@Override
	public List<ImageLink> getImageLinkEntries()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getImageLinkEntries();
	}

	@Override
	public List<JsLink> getJsLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getJsLinks();
	}

	@Override
	public List<SwfLink> getSwfLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getSwfLinks();
	}

	@Override
	public List<RedirectMetaRefreshLink> getMetaRefreshLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getMetaRefreshLinks();
	}

	@Override
	public OutboundLinkCounts getOutboundLinkCounts()
	{
		return getData().getOutboundLinkCounts();
	}

	@Override
	public List<Link> getOutboundLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getOutboundLinks();
	}

	@Override
	public List<String> getOutboundHrefs()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getOutboundHrefs();
	}

	@Override
	public int getCustomFilterMatchCount(int filter)
	{
		// Filter matches live in their own table and are merged into the page data before the
		// count is read.
		loadCustomFilterMatches();
		
		return getData().getCustomFilterMatchCount(filter);
	}

	@Override
	public Map<Integer, List<String>> getCustomExtraction()
	{
		// Extractions are read from their own table into the page data before the map is returned.
		loadCustomExtraction();
		
		return getData().getCustomExtraction();
	}

	@Override
	public List<LinkDetails> getInternalLinks()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getInternalLinks();
	}

	@Override
	public List<LinkDetails> getExternalLinks()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getExternalLinks();
	}

	@Override
	public List<LinkDetails> getUniqueInternalLinks()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getUniqueInternalLinks();
	}

	@Override
	public List<LinkDetails> getUniqueExternalLinks()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getUniqueExternalLinks();
	}

	@Override
	public List<String> getLinkAlternates()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getLinkAlternates();
	}

	@Override
	public List<String> getCanonicalHttp()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getCanonicalHttp();
	}

	@Override
	public List<MetaTag> getDescriptionMetaTags()
	{
		return getData().getDescriptionMetaTags();
	}

	@Override
	public String getDescription()
	{
		return getData().getDescription();
	}

	@Override
	public List<MetaTag> getRobotsMetaTags()
	{
		return getData().getRobotsMetaTags();
	}

	@Override
	public List<MetaTag> getKeywordsMetaTags()
	{
		return getData().getKeywordsMetaTags();
	}

	@Override
	public boolean hasRedirect()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.hasRedirect();
	}

	@Override
	public List<Link> getRedirects()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getRedirects();
	}

	@Override
	public List<Link> getCanonicalLinks()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getCanonicalLinks();
	}

	@Override
	public String getTitle()
	{
		return getData().getTitle();
	}

	@Override
	public String getFirstRedirectDisplayDestination()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getFirstRedirectDisplayDestination();
	}

	@Override
	public List<RelNextLink> getRelNextLinks()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getRelNextLinks();
	}

	@Override
	public List<RelPrevLink> getRelPrevLinks()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getRelPrevLinks();
	}

	@Override
	public boolean hasFragmentBang()
	{
		return getData().hasFragmentBang();
	}

	@Override
	public boolean isSelfLinked()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.isSelfLinked();
	}

	@Override
	public boolean hasNextButNoPrev()
	{
		return getData().hasNextButNoPrev();
	}

	@Override
	public List<String> getLoadedResources()
	{
		// loadLinks fetches only the loaded-resources data, which is what this getter needs.
		MemorySpiderUrl page = loadLinks();
		
		return page.getLoadedResources();
	}

	@Override
	public List<SitemapXmlLink> getStylesheetLinks()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getStylesheetLinks();
	}

	@Override
	public List<AmpHtmlLink> getAmpHtmlLinks()
	{
		MemorySpiderUrl page = loadOutlinks();
		
		return page.getAmpHtmlLinks();
	}

	@Override
	public boolean isAmpHtmlFlag()
	{
		return getData().isAmpHtmlFlag();
	}

	@Override
	public Optional<AmpHtmlValidationData> getAmpHtmlValidationData()
	{
		// Validation results are kept in the AMP table and fetched into the page data on first
		// use.
		MemorySpiderUrl page = loadAmpData();
		
		return page.getAmpHtmlValidationData();
	}

	@Override
	public boolean wasLoadedAsAResource()
	{
		return getData().wasLoadedAsAResource();
	}

	/**
	 * Does nothing: this record keeps no normalizer.
	 */
	@Override
	public void setContext(Normalizer settings)
	{}

	@Override
	public String getDisplayUrl()
	{
		return getData().getDisplayUrl();
	}

	@Override
	public String getEncodedUrl()
	{
		return getData().getEncodedUrl();
	}

	@Override
	public int getLevel()
	{
		return getData().getLevel();
	}

	@Override
	public List<String> getH2s()
	{
		return getData().getH2s();
	}

	@Override
	public List<MetaTag> getMetaTags()
	{
		return getData().getMetaTags();
	}

	@Override
	public List<MetaRefreshTag> getMetaRefreshes()
	{
		return getData().getMetaRefreshes();
	}

	@Override
	public List<String> getXRobotsTags()
	{
		return getData().getXRobotsTags();
	}

	@Override
	public String getRenderedOrContent()
	{
		return getData().getRenderedOrContent();
	}

	@Override
	public boolean isCrawlInEscapedFragmentForm()
	{
		return getData().isCrawlInEscapedFragmentForm();
	}

	@Override
	public String getMatchedRobotsTxtLine()
	{
		return getData().getMatchedRobotsTxtLine();
	}

	@Override
	public int getCustomMatch(int filter)
	{
		loadCustomFilterMatches();
		
		return getData().getCustomMatch(filter);
	}

	@Override
	public List<ImageLink> getImages()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getImages();
	}

	@Override
	public List<RedirectMetaRefreshLink> getRedirectMetaRefreshLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getRedirectMetaRefreshLinks();
	}

	@Override
	public List<HyperLink2> getInternalAhrefs()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getInternalAhrefs();
	}

	@Override
	public List<HyperLink2> getExternalAhrefs()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getExternalAhrefs();
	}

	@Override
	public List<String> getCanonicalHtmlAnchors()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getCanonicalHtmlAnchors();
	}

	@Override
	public List<String> getCanonicalHttpRels()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getCanonicalHttpRels();
	}

	@Override
	public String getFirstCanonicalHttpRel()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getFirstCanonicalHttpRel();
	}

	@Override
	public List<LinkDetails> getHreflangHttpLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getHreflangHttpLinks();
	}

	@Override
	public List<LinkDetails> getHreflangHtmlLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getHreflangHtmlLinks();
	}

	@Override
	public List<LinkDetails> getHreflangLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getHreflangLinks();
	}

	@Override
	public List<LinkDetails> getHreflangSitemapLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getHreflangSitemapLinks();
	}

	@Override
	public List<SitemapXmlLink> getSitemapXmlLinks()
	{
		MemorySpiderUrl page = loadOutlinks();

		return page.getSitemapXmlLinks();
	}

	/**
	 * Stored rows keep their own strings, so like setContext this leaves the record as it is.
	 */
	@Override
	public void transform(Normalizer normalizer)
	{}

	@Override
	public void writeTo(ObjectOutputStream writer)
	{
		// ensureLoaded pulls in every lazily stored part so the serialised copy is complete; evict
		// then drops the in-memory copy, so the next access reloads it from the database.
		this.ensureLoaded();
		this.getData().writeTo(writer);
		this.evict();
	}

	@Override
	public String toString()
	{
		return getData().toString();
	}
	
	@Override
	protected MemorySpiderUrl getData()
	{
		// A cleared reference triggers reload, which fetches through the session cache; on a miss
		// UrlCacheLoader reads the database or builds a new MemorySpiderUrl from the URL alone.
		if (this.cachedData.get() == null) this.reload();
		return this.cachedData.get();
	}

	void evict()
	{
		// Invalidating the cache entry as well as clearing the reference stops the cache from
		// handing back the same softly held copy on the next reload.
		DataStore2.getInstance(crawlId).getUrlCache().invalidate(this.url);
		this.cachedData.clear();
	}

	void ensureLoaded()
	{
		// Covers every part kept outside the page row: extractions, resources, filter matches,
		// outlinks and AMP validation.
		this.loadCustomExtraction();
		this.loadResources();
		this.loadCustomFilterMatches();
		this.loadOutlinks();
		this.loadAmpValidation();
	}

	private void reload()
	{
		try
		{
			// Resets the LoadStatus flags on whatever copy the cache returns, even one still held
			// softly with parts already loaded, so each lazy part is fetched again on its next
			// use.
			this.cachedData = new WeakReference<>(DataStore2.getInstance(this.crawlId).getUrlCache().get(this.url));
			this.cachedData.get().getLoadStatus().reset();
		}
		catch (ExecutionException exception)
		{
			// A failed cache load is treated as fatal: it is logged and the JVM exits with status
			// 1.
			LOG.fatal("reloadSpiderUrl failed for url " + this.url + " " + exception, exception);
			System.exit(1);
		}
	}
	
	private MemorySpiderUrl loadOutlinks()
	{
		// The page is captured before the fetch; loadOutlinkTargets calls getData again and fills
		// this same object while the local keeps it reachable.
		MemorySpiderUrl page = this.getData();
		final LoadStatus status = page.getLoadStatus();
		
		// LoadStatus.loadIfNeeded receives the OUTLINKS key together with the fetch to run.
		status.loadIfNeeded(LoadStatus.Data.OUTLINKS, this::loadOutlinkTargets);
		
		return page;
	}
	
	private MemorySpiderUrl loadLinks()
	{
		this.loadResources();
		
		return this.getData();
	}

	private MemorySpiderUrl loadAmpData()
	{
		this.loadAmpValidation();
		
		return this.getData();
	}
	
	private void loadOutlinkTargets()
	{
		// Reads outbound link entries by source URL through the calling thread's link table and
		// stores them on the page data.
		final LinkEntries links = this.getLinkRepository().findOutbound(this.url);
		this.getData().setOutboundLinkEntries(links);
	}

	
	private void loadCustomFilterMatches()
	{
		this.getData().getLoadStatus().loadIfNeeded(LoadStatus.Data.CUSTOM_FILTER_MATCHES, ()->
		{
			Map<Integer, Integer> matches = this.getCustomFilterRepository().selectMatches(this.url);

			// Each filter and match pair is added through addCustomMatch; an empty result adds
			// nothing.
			matches.forEach((filter, match)->
			{
				this.getData().addCustomMatch(filter, match);
			});
		});
	}

	private void loadCustomExtraction()
	{
		this.getData().getLoadStatus().loadIfNeeded(LoadStatus.Data.CUSTOM_EXTRACTION, ()->
		{
			Map<Integer, List<String>> extractions = this.getExtractionRepository().selectExtractions(this.url);
			
			// Replaces the extraction map with the one read for this URL.
			this.getData().setCustomExtraction(extractions);
		});
	}
	
	private void loadResources()
	{
		this.getData().getLoadStatus().loadIfNeeded(LoadStatus.Data.LOADED_RESOURCES, ()->
		{
			// Stores the resource list read for this URL on the page data.
			this.getData().setLoadedResources(this.getResourceRepository().findByUrl(this.url));
		});
	}
	
	private void loadAmpValidation()
	{
		this.getData().getLoadStatus().loadIfNeeded(LoadStatus.Data.AMP_VALIDATION_DATA, ()->
		{
			// Stores whatever the AMP table returns for this URL on the page data.
			this.getData().setAmpHtmlValidationData(this.getAmpRepository().find(this.url));
		});
	}
	
	private UrlTable getUrlRepository()
	{
		// Each repository getter looks the session up by crawl id on every call, so a record works
		// only while that session is registered; the table returned belongs to the calling
		// thread's DataStore.
		return DataStore2.getInstance(crawlId).getUrlRepository();
	}
	
	private LinksTable getLinkRepository()
	{
		return DataStore2.getInstance(crawlId).getLinkRepository();
	}
	
	private LoadedResourcesOps getResourceRepository()
	{
		return DataStore2.getInstance(crawlId).getResourceRepository();
	}
	
	private CustomFilterMatchesTable getCustomFilterRepository()
	{
		return DataStore2.getInstance(crawlId).getCustomFilterMatchesRepository();
	}

	private CustomExtractionTable getExtractionRepository()
	{
		return DataStore2.getInstance(crawlId).getCustomExtractionRepository();
	}
	
	private AmpValidationStore getAmpRepository()
	{
		return DataStore2.getInstance(crawlId).getAmpRepository();
	}

}
