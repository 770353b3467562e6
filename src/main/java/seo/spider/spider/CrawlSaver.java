/*
 * Writes a crawl to an output stream as a run of Java-serialised sections on one background
 * thread, and reports the outcome to a CrawlSaveCallback. saveInBackground queues writeCrawl on
 * the one-thread executor. writeCrawl writes version, site URLs, config, performance stats, data
 * store, results and screenshots in that fixed order, sending progress to the listener. Cancelling
 * is cooperative: cancel or cancelUnspecified set a volatile flag and reason from any thread.
 * checkCancelled, called between and inside sections, turns that flag into an
 * InterruptedException, which ends the save with onCancel.
 */
package seo.spider.spider;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.io.UrlListItem;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.time.StopWatch;
import seo.spider.util.ProductInfo;

import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class CrawlSaver implements Cancellable {
   private static final Logger logger = LogManager.getLogger(CrawlSaver.class);
   /**
    * Single worker thread, so saves queued on one instance run one after another and never overlap
    * on the shared saveFailed flag.
    */
   private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("SaveFileWriter"));
   private final SpiderListener progressListener;
   private final CrawlSaveCallback callback;
   private final RateLimitedMessageForwarder<SpiderTaskUpdate> progressForwarder;
   private final String saveName;
   /**
    * Written by cancelling callers and read on the save thread, hence volatile; recordCancel
    * stores the reason before the flag, so the reason is in place by the time checkCancelled sees
    * the flag.
    */
   private volatile boolean cancelled = false;
   private volatile ReadCancelReason cancelReason = ReadCancelReason.undefined;
   /**
    * Set when writeCrawl reports an error so that saveInBackground skips onComplete; written and
    * read only on the save thread.
    */
   private boolean saveFailed = false;

   CrawlSaver(SpiderListener listener, CrawlSaveCallback callback, String saveName) {
      this.progressListener = listener;
      this.callback = callback;
      // The data store and screenshot writers send progress through this forwarder, which
      // rate-limits updates before they reach listener.onTaskUpdate; the smaller sections call the
      // listener directly.
      this.progressForwarder = new RateLimitedMessageForwarder<>(update -> listener.onTaskUpdate(update), 500L);
      this.saveName = saveName;
   }

   /**
    * Exactly one callback fires per save. It is onComplete, onCancel, or onError from writeCrawl,
    * which swallows all non-interrupt errors. After onError, onComplete does not follow.
    */
   void saveInBackground(SpiderStartData spiderStartData, OutputStream stream) {
      saveExecutor.execute(() -> {
         try {
            // Reset for each save because one instance can queue more than one save.
            saveFailed = false;
            writeCrawl(spiderStartData, stream);
            if (!saveFailed) {
               callback.onComplete();
            }
         } catch (InterruptedException e) {
            callback.onCancel(cancelReason);
         }
      });
   }

   @Override
   public void cancel() {
      recordCancel(ReadCancelReason.userCancelled);
   }

   void cancelUnspecified() {
      // Stores the low-memory reason, so the later onCancel carries that reason instead of
      // userCancelled.
      recordCancel(ReadCancelReason.lowMemory(ReadCancelReason.getLowMemoryMessage()));
   }

   private void recordCancel(ReadCancelReason reason) {
      logger.info("Crawl saving cancelled. Reason: " + reason.getTitle());
      this.cancelReason = reason;
      cancelled = true;
   }

   private void writeCrawl(SpiderStartData spiderStartData, OutputStream stream) throws InterruptedException {
      progressListener.onCancelled(this);
      // A cancel recorded before the save started ends it here, before the streams are opened or
      // anything is written.
      checkCancelled();
      // Closing the object stream also flushes and closes the buffer and the caller's stream, on
      // success, error and cancel alike.
      try (final BufferedOutputStream bufferedStream = new BufferedOutputStream(stream);
           final ObjectOutputStream objectStream = new ObjectOutputStream(bufferedStream)) {
         StopWatch stopWatch = new StopWatch();
         stopWatch.start();
         // The sections carry no tags, so this call order is the file layout and any reader must
         // consume them in the same order.
         writeVersion(objectStream, progressListener);
         writeSiteUrls(spiderStartData, objectStream, progressListener);
         writeConfig(spiderStartData, objectStream, progressListener);
         writePerformance(spiderStartData, objectStream, progressListener);
         writeDataStore(spiderStartData, objectStream);
         writeResults(spiderStartData, objectStream, progressListener);
         writeCrawlData(spiderStartData, objectStream);
         objectStream.flush();
         logger.info("Crawl saved in: " + stopWatch.getResult().toString());
      } catch (InterruptedException e) {
         throw e;
      } catch (Exception e) {
         saveFailed = true;
         callback.onError(e);
      }
   }

   private void writeVersion(ObjectOutputStream objectOutputStream, SpiderListener spiderListener) throws IOException, InterruptedException {
      checkCancelled();
      logger.info("Writing Version " + ProductInfo.getVersion());
      spiderListener.onTaskUpdate(new SpiderTaskUpdate("Writing software version"));
      // The numeric version comes first, then the qualified version text and the save name, each
      // written as modified UTF-8 by writeUTF.
      objectOutputStream.writeDouble(Double.parseDouble(ProductInfo.getVersion()));
      objectOutputStream.writeUTF(ProductInfo.getVersionWithQualifier());
      objectOutputStream.writeUTF(saveName);
   }

   private void writeSiteUrls(SpiderStartData spiderStartData, ObjectOutputStream objectOutputStream, SpiderListener spiderListener) throws IOException, InterruptedException {
      checkCancelled();
      logger.info("Writing Site Urls");
      List siteUrls = spiderStartData.getScheduler().getSiteUrls();
      int numSiteUrls = siteUrls.size();
      // The count is written before the items so a reader knows how many objects follow; an empty
      // list writes 0 and sends no progress.
      objectOutputStream.writeInt(numSiteUrls);
      int currentUrl = 0;

      for (UrlListItem url : (List<UrlListItem>) siteUrls) {
         ++currentUrl;
         // Example: with 3 URLs the updates read 1 of 3, 2 of 3, 3 of 3.
         spiderListener.onTaskUpdate(new SpiderTaskUpdate("Saving search URI " + currentUrl + " of " + numSiteUrls, currentUrl, numSiteUrls));
         objectOutputStream.writeObject(url);
         // Checked after each URL, so a cancel takes effect between items and not only at section
         // boundaries.
         checkCancelled();
      }
   }

   private void writeConfig(SpiderStartData spiderStartData, ObjectOutputStream objectOutputStream, SpiderListener spiderListener) throws IOException, InterruptedException {
      checkCancelled();
      logger.info("Writing Config");
      spiderListener.onTaskUpdate(new SpiderTaskUpdate("Storing config"));
      objectOutputStream.writeObject(spiderStartData.getScheduler().getSpiderConfig().getPersistableState());
   }

   private void writePerformance(SpiderStartData spiderStartData, ObjectOutputStream objectOutputStream, SpiderListener spiderListener) throws IOException, InterruptedException {
      checkCancelled();
      logger.info("Writing Performance");
      spiderListener.onTaskUpdate(new SpiderTaskUpdate("Writing Performance Stats"));
      objectOutputStream.writeObject(spiderStartData.performanceMonitor);
   }

   private void writeDataStore(SpiderStartData spiderStartData, ObjectOutputStream objectOutputStream) {
      checkCancelled();
      // The storage save receives the forwarder and checkCancelled as callbacks, so it can report
      // progress and run the cancel check while it writes.
      spiderStartData.getStorage().save(objectOutputStream, progressForwarder, this::checkCancelled);
   }

   private void writeResults(SpiderStartData spiderStartData, ObjectOutputStream objectOutputStream, SpiderListener spiderListener) throws IOException, InterruptedException {
      checkCancelled();
      spiderListener.onTaskUpdate(new SpiderTaskUpdate("Writing results"));
      SpiderResultsBundle crawlData = spiderStartData.getScheduler().getCrawlResults().getCrawlData();
      // The summary comes first, then the stores in fixed order with a cancel check between each;
      // the cache is the only store written without a cancel callback.
      objectOutputStream.writeObject(crawlData.summary);
      checkCancelled();
      crawlData.primaryStore.writeTo(objectOutputStream, this::checkCancelled);
      checkCancelled();
      crawlData.secondaryStore.writeTo(objectOutputStream, this::checkCancelled);
      checkCancelled();
      crawlData.tertiaryStore.writeTo(objectOutputStream, this::checkCancelled);
      checkCancelled();
      crawlData.cache.writeTo(objectOutputStream);
      checkCancelled();
      crawlData.sortStore.writeTo(objectOutputStream, this::checkCancelled);
      checkCancelled();
      crawlData.filterStore.writeTo(objectOutputStream, this::checkCancelled);
      checkCancelled();
      crawlData.indexStore.writeTo(objectOutputStream, this::checkCancelled);
   }

   private void writeCrawlData(SpiderStartData spiderStartData, ObjectOutputStream objectOutputStream) {
      checkCancelled();
      // Screenshots go last, exported with the same rate-limited progress and cancel callback as
      // the data store.
      spiderStartData.getScheduler().getCrawlResults().getScreenshots().exportScreenshots(progressForwarder, objectOutputStream, this::checkCancelled);
   }

   /**
    * SneakyThrows lets the checked InterruptedException escape methods that do not declare it,
    * including when the stores call this as a callback; writeCrawl still catches it by type.
    */
   @SneakyThrows
   private void checkCancelled() {
      if (cancelled) {
         throw new InterruptedException("Task was cancelled");
      }
   }
}
