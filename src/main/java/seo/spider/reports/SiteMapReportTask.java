/*
 * Generates a sitemap file on the report thread and reports its outcome through the context's
 * listener. run first registers itself as the cancellable, then posts a start message and passes
 * throwIfCancelled to SiteMapGenerator as its cancellation check. A call to cancel sets a flag,
 * and the next time the check runs it throws InterruptedException. That exception becomes a
 * userCancelled status, while any other exception becomes a StatusMessage.
 */
package seo.spider.reports;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import lombok.SneakyThrows;
import seo.spider.sitemap.SiteMapGenerator;
import seo.spider.spider.SpiderTaskUpdate;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.util.ProductInfo;

import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

public class SiteMapReportTask implements Runnable, Cancellable {
	private static final Logger LOGGER = LogManager.getLogger(SiteMapReportTask.class.getName());
	private final ReportContext context;
	/**
	 * Volatile so that a cancel from another thread becomes visible to throwIfCancelled.
	 */
	private volatile boolean cancelled = false;
	private final String startMessage;
	
	public SiteMapReportTask(final ReportContext context) {
		this.context = context;
		startMessage = "Writing SiteMap to " + this.context.getFile().getName();
	}

	@Override
	public void run() {
		try {
			// throwIfCancelled throws InterruptedException without declaring it
			if (false) {
				throw (InterruptedException) null;
			}
			// Registered before any work starts, so a cancel during generation reaches this task.
			context.getProgressListener().attachCancellable(this);
			
			SpiderTaskUpdate startMessage = new SpiderTaskUpdate(this.startMessage);
			context.getProgressListener().onProgress(startMessage);
			
			StopWatch watch = new StopWatch();
			watch.start();
			
			SiteMapGenerator siteMapGenerator = new SiteMapGenerator();
			// Cancellation takes effect only when the generator invokes this callback.
			siteMapGenerator.generate(context.getResults(), context.getSiteMapConfig(), context.getFile(), 
					context.getProgressListener(), this::throwIfCancelled, ProductInfo.getFullName());
			
			StopWatchResult result = watch.getResult();
			context.getProgressListener().onStart();
			LOGGER.info("Completed writing sitemap in " + result);
		} catch (InterruptedException e) {
			LOGGER.info("SiteMapReport has been cancelled");
			// Cancellation is reported as a status change, not as an error message.
			context.getProgressListener().onStatusChange(ReadCancelReason.userCancelled);
		} catch (Exception e) {
			LOGGER.warn("Failed to write report " + e.toString(), e);
			// StatusMessage converts the exception text into a friendlier message for listeners.
			context.getProgressListener().onMessage(new StatusMessage(e.toString()));
		}
	}
	
	@Override
	public void cancel() {
		LOGGER.info("User requested cancel of SiteMapReport");
		cancelled = true;
	}
	
	@SneakyThrows
	private void throwIfCancelled() {
		if (cancelled) {
			throw new InterruptedException("Cancelled");
		}
	}
}
