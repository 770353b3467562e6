package uk.co.mivotor.seospider.persistence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.io.UrlListItem;
import seo.spider.results.ApiResultsMap;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsManager;
import seo.spider.results.SerializableSpiderResults;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.robots.RobotsServiceFactory;
import seo.spider.spider.MetricsConverter;
import seo.spider.spider.QueueManager;
import seo.spider.spider.QueueMangerPersistableState;
import seo.spider.spider.SpiderListener;
import seo.spider.spider.SpiderPerformanceMonitor;
import seo.spider.spider.SpiderStartData;
import seo.spider.spider.SpiderStartData2;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.spider.StartUriIndication;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.ApiMetrics;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.ApiResultsMap2;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * Reads one project file. Each version's loader says which sections its files hold and in what
 * order; the sections are read here. The current layout is the one CrawlSaver writes: the version
 * and save name, the start URLs, the configuration, the performance figures and the queue, the
 * summary, six result stores with the sitemap hreflangs after the third, and the screenshots.
 */
abstract class SaveFileReader implements SaveFileLoader, Cancellable {
   private static final Logger logger = LogManager.getLogger(SaveFileReader.class);

   final SpiderListener eventBus;
   final ObjectInputStream input;
   final SpiderConfig config;
   final ResultsManager results;
   final RateLimitedMessageForwarder<SpiderTaskUpdate> progressForwarder;
   List<UrlListItem> urlList = new ArrayList<>();
   /**
    * The version that saved the file, when the file records it; null until then.
    */
   SoftwareVersion softwareVersion;

   private final ApiManager apiManager;
   private final Listener listener;
   private SpiderPerformanceMonitor performanceMonitor = new SpiderPerformanceMonitor();
   /**
    * Volatile because cancel and abortLowMemory can be called from another thread than the one
    * reading.
    */
   private volatile ReadCancelReason cancelReason = ReadCancelReason.undefined;
   /**
    * Written after cancelReason in recordCancel, so a reader that sees true also sees the reason
    * that was set.
    */
   private volatile boolean cancelled = false;

   SaveFileReader(SpiderListener spiderListener, ObjectInputStream input, SpiderConfig config, ResultsManager results,
                  ApiManager apiManager, Listener listener) {
      this.eventBus = spiderListener;
      this.input = input;
      this.config = config;
      this.results = results;
      this.apiManager = apiManager;
      this.listener = listener;
      // Progress sent through this forwarder is rate limited, so per-URL updates do not flood the
      // listener; flush sends the last held update.
      this.progressForwarder = new RateLimitedMessageForwarder<>(spiderListener::onTaskUpdate, 500L);
   }

   /**
    * Reads the parts of the file needed before the crawl itself: start URLs and configuration.
    */
   abstract void readData();

   /**
    * Reads the rest of the file into the given crawl data and returns the queue it held.
    */
   abstract QueueManager buildResults(SpiderResultsBundle cache, EncodedUrlsPopulator securityAndCanonicalUrlsPopulator);

   @Override
   public void start() {
      try {
         // readData fills urlList, which the event below passes on; a failure here skips the
         // event.
         readData();
         eventBus.onSpiderDataLoaded(new StartUriIndication(urlList));
      } catch (Throwable e) {
         // Any Throwable, errors included, closes the stream and is reported through the listener
         // instead of propagating.
         fail(e);
      }
   }

   /**
    * A saved crawl that still had URLs waiting is handed on as cancelled, so it can be resumed.
    */
   @Override
   public void load() {
      try {
         eventBus.onCancelled(this);
         // A cancel made while start ran or before load was called stops here, before any results
         // are built.
         checkCancelled();
         // The crawl data is built fresh with the current storage, and each section read fills it.
         SpiderResultsBundle cache = new SpiderResultsBundle(results.getStorageFactory().getResultsMapFactory(), config);
         QueueManager queueManager = buildResults(cache, new EncodedUrlsPopulator(cache));
         // Flushed so the last progress update is sent before read completion is announced.
         progressForwarder.flush();
         SpiderStartData2 startData = new SpiderStartData2(results, config, urlList, apiManager);
         SpiderStartData spiderStartData = new SpiderStartData(startData,
               RobotsServiceFactory.create(config, startData.getHstsContext()), queueManager, performanceMonitor);
         eventBus.onReadComplete();
         // Whether URLs were still waiting decides if the crawl can be resumed.
         listener.onFinished(spiderStartData, queueManager.hasWaitingUrls());
      } catch (Throwable e) {
         fail(e);
      }
   }

   @Override
   public void abortLowMemory() {
      recordCancel(ReadCancelReason.lowMemory(ReadCancelReason.getLowMemoryMessage()));
   }

   @Override
   public void cancel() {
      recordCancel(ReadCancelReason.userCancelled);
   }

   /**
    * SneakyThrows lets the checked InterruptedException leave without being declared, so this also
    * works as the check passed to stores and queues.
    */
   @SneakyThrows
   void checkCancelled() {
      if (cancelled) {
         // Thrown as a marker only; fail tells a cancel from an error by this type.
         throw new InterruptedException("Loading was cancelled");
      }
   }

   void closeStream() {
      try {
         input.close();
      } catch (IOException e) {
         // A close failure is only logged, so the failure that led here is still the one reported.
         logger.warn("Failed to close project file: " + e, e);
      }
   }

   // Header

   /**
    * The full version string with its qualifier, then the name the crawl was saved under.
    */
   @SneakyThrows
   void readVersion(ObjectInputStream input) {
      // The two strings must be read in the order they were written: version first, then save
      // name.
      softwareVersion = new SoftwareVersion(input.readUTF());
      String saveName = input.readUTF();
      logger.info("Reading '" + saveName + "' saved by version " + softwareVersion);
   }

   @SneakyThrows
   List<UrlListItem> readSiteUrls(ObjectInputStream input) {
      // A negative count from a damaged file makes the ArrayList constructor throw
      // IllegalArgumentException, which is reported as an error.
      int count = input.readInt();
      List<UrlListItem> urls = new ArrayList<>(count);
      for (int i = 0; i < count; i++) {
         // Counts are one-based, so three URLs show as 1 of 3 through 3 of 3; these updates bypass
         // the rate-limited forwarder.
         eventBus.onTaskUpdate(new SpiderTaskUpdate("Reading search URI " + (i + 1) + " of " + count, i + 1, count));
         urls.add((UrlListItem) input.readObject());
         // Checked after every object, so a cancel takes effect between reads.
         checkCancelled();
      }
      return urls;
   }

   /**
    * Older files kept the start URLs as plain strings.
    */
   @SneakyThrows
   List<UrlListItem> readSiteUrlsByName(ObjectInputStream input) {
      int count = input.readInt();
      List<UrlListItem> urls = new ArrayList<>(count);
      for (int i = 0; i < count; i++) {
         String url = input.readUTF();
         // The plain string serves as both values of the item.
         urls.add(new UrlListItem(url, url));
         checkCancelled();
      }
      return urls;
   }

   /**
    * Older files saved their shared strings as one object ahead of the configuration.
    */
   @SneakyThrows
   void skipStringPool(ObjectInputStream input, SpiderListener eventBus) {
      eventBus.onTaskUpdate(new SpiderTaskUpdate("Reading string pool"));
      // The object is read and dropped; it must still be read to move the stream past it.
      input.readObject();
   }

   @SneakyThrows
   void readConfig(SpiderConfig config, ObjectInputStream input, SpiderListener eventBus) {
      eventBus.onTaskUpdate(new SpiderTaskUpdate("Reading config"));
      // A section of another type fails the cast with ClassCastException, which is reported as an
      // error.
      config.setPersistableState((SpiderConfigPersistableState) input.readObject());
      checkCancelled();
   }

   // Queue

   /**
    * The performance figures, then the waiting and the crawled URLs; the crawled ones are stored
    * through the crawl's storage as they are read.
    */
   @SneakyThrows
   QueueManager readSpiderState(ObjectInputStream input, SpiderConfig config, ResultsManager results) {
      eventBus.onTaskUpdate(new SpiderTaskUpdate("Reading performance stats"));
      // Replaces the monitor made at construction; a reader that never calls this keeps that empty
      // one.
      performanceMonitor = (SpiderPerformanceMonitor) input.readObject();
      checkCancelled();
      QueueManager queueManager = createQueueManager(config, results);
      // Crawled URLs are stored as they are read, and cancel is checked between them.
      queueManager.load(input, progressForwarder, results.getStorageFactory().getNormalizer(), this::checkCancelled);
      return queueManager;
   }

   @SneakyThrows
   QueueMangerPersistableState readQueueState(ObjectInputStream input, SpiderListener eventBus) {
      eventBus.onTaskUpdate(new SpiderTaskUpdate("Reading queue"));
      QueueMangerPersistableState state = (QueueMangerPersistableState) input.readObject();
      checkCancelled();
      return state;
   }

   /**
    * Nothing is read here; the maps of a queue state already read replace the new queue's maps.
    */
   QueueManager convertQueueState(QueueMangerPersistableState state, SpiderConfig config, ResultsManager results) {
      QueueManager queueManager = createQueueManager(config, results);
      queueManager.replaceMaps(state.mWaitingMaps, state.mDoneUrls);
      return queueManager;
   }

   // Sections

   /**
    * Older files held a counted run of objects no longer used.
    */
   @SneakyThrows
   void skipObjects(ObjectInputStream input) {
      // A zero or negative count reads nothing.
      int count = input.readInt();
      for (int i = 0; i < count; i++) {
         input.readObject();
         checkCancelled();
      }
   }

   @SneakyThrows
   void skipObject(ObjectInputStream input) {
      // No cancel check here, unlike skipObjects.
      input.readObject();
   }

   @SneakyThrows
   void readSerializedResults(SpiderResultsBundle cache, ObjectInputStream input) {
      eventBus.onTaskUpdate(new SpiderTaskUpdate("Reading results"));
      cache.summary = (SerializableSpiderResults) input.readObject();
      checkCancelled();
   }

   /**
    * The three link metric stores, in the order they are saved.
    */
   void readLinkSections(ObjectInputStream input, SpiderResultsBundle cache) {
      // These three must be loaded in the order they were saved; reading one out of place misreads
      // the rest.
      cache.primaryStore.load(input, this::checkCancelled);
      cache.secondaryStore.load(input, this::checkCancelled);
      cache.tertiaryStore.load(input, this::checkCancelled);
   }

   /**
    * The hreflang alternates the sitemaps listed for each URL.
    */
   void readPerUrlSection(ObjectInputStream input, SpiderResultsBundle cache) {
      // Cancel is checked only once the whole section is read.
      cache.cache.readFrom(input);
      checkCancelled();
   }

   void readResultsSection(ObjectInputStream input, SpiderResultsBundle cache) {
      cache.sortStore.load(input, this::checkCancelled);
   }

   void readGscSection(ObjectInputStream input, SpiderResultsBundle cache) {
      cache.filterStore.load(input, this::checkCancelled);
   }

   /**
    * The link scores, saved since version 10.1.
    */
   void readExtraSection(ObjectInputStream input, SpiderResultsBundle cache) {
      cache.indexStore.load(input, this::checkCancelled);
   }

   /**
    * Analytics data as older files held it.
    */
   @SneakyThrows
   void readAnalytics(ObjectInputStream input, SpiderResultsBundle cache, SpiderConfig config) {
      eventBus.onTaskUpdate(new SpiderTaskUpdate("Reading analytics"));
      // Each old entry is converted into the current metrics form as it is added.
      addOldMetrics((ApiResultsMap) input.readObject(), cache.sortStore);
   }

   @SneakyThrows
   void readGscResults(ObjectInputStream input, SpiderResultsBundle cache) {
      eventBus.onTaskUpdate(new SpiderTaskUpdate("Reading search console"));
      addOldMetrics((ApiResultsMap) input.readObject(), cache.filterStore);
   }

   /**
    * The screenshots, last in the file.
    */
   void readSpiderResults(ResultsManager results, ObjectInputStream input,
                          RateLimitedMessageForwarder<SpiderTaskUpdate> progressForwarder) {
      results.getScreenshots().importScreenshots(progressForwarder, input, this::checkCancelled);
   }

   // After reading

   void relinkLists(SpiderResultsBundle cache) {
      results.setCrawlData(cache);
   }

   /**
    * Runs every crawled URL through the results' elements, as the crawl did when it found them.
    */
   void importUrls(ResultsManager results, QueueManager queueManager) {
      Map<String, AbstractSpiderUrl> doneUrls = queueManager.getDoneUrls();
      int total = doneUrls.size();
      int imported = 0;
      for (AbstractSpiderUrl url : doneUrls.values()) {
         results.addUrl(url, ProcessMode.IMPORT);
         imported++;
         // Copied to an effectively final local so the lambda can capture it.
         int count = imported;
         progressForwarder.forward(() -> new SpiderTaskUpdate("Importing URI " + NumberFormat.USER.format(count)
               + " of " + NumberFormat.USER.format(total), count, total));
         checkCancelled();
      }
      // Flushed so the final count is shown even when the last update was held back.
      progressForwarder.flush();
   }

   void analyseUrls(ResultsManager results, QueueManager queueManager) {
      // One update is sent before analysis; none follow during it, and cancel is not checked.
      eventBus.onTaskUpdate(new SpiderTaskUpdate("Analysing " + NumberFormat.USER.format(queueManager.doneCount()) + " URLs"));
      results.runPendingAnalysis();
   }

   private QueueManager createQueueManager(SpiderConfig config, ResultsManager results) {
      return new QueueManager(config, results.getProcessor().getDepthCounts(), results.getStorageFactory().getStore(), results);
   }

   private void addOldMetrics(ApiResultsMap oldResults, ApiResultsMap2 store) {
      for (Map.Entry<String, ApiMetrics> entry : oldResults.getEntries()) {
         // The storage's normalizer is used so converted metrics match the ones stored by this
         // crawl.
         store.put2(entry.getKey(), MetricsConverter.convertEntries(entry.getValue(), results.getStorageFactory().getNormalizer()));
         checkCancelled();
      }
   }

   private void recordCancel(ReadCancelReason reason) {
      // Only the title is logged; the detail goes to the listener when the cancel is reported.
      logger.info("Crawl loading cancelled. Reason: " + reason.getTitle());
      // The reason is set before the flag so it is in place by the time checkCancelled sees the
      // flag.
      this.cancelReason = reason;
      cancelled = true;
   }

   private void fail(Throwable e) {
      // The stream is closed before the listener is told, for a cancel and for an error alike.
      closeStream();
      // A cancel reports the recorded reason; any other failure reports the version read so far,
      // which is null when the failure came before readVersion.
      if (e instanceof InterruptedException) {
         listener.onStatus(cancelReason);
      } else {
         listener.onProgress(new ReadErrorData(softwareVersion, e));
      }
   }
}
