/*
 * Saves the current crawl to a file in the background. onInit opens the output stream and starts a
 * CrawlSaver, whose callbacks return through an ExecutorCrawlSaveCallback on the main executor.
 * Each outcome (complete, error or cancel) reports to the spider listener, and proceed() then
 * moves to paused if the queue still has waiting URLs, otherwise to crawl idle. Failed and
 * cancelled saves delete the file.
 */
package seo.spider.spider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.events.MemoryUsage;
import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.utils.io.SFFileUtils;

public class SpiderWritingToDiskState extends SpiderState implements CrawlSaveCallback {

	private static final Logger logger = LogManager.getLogger(SpiderWritingToDiskState.class);
	
	private File file;
	private SpiderStartData crawlContext;

	private final SpiderListener results;

	private final CrawlSaver saver;

	public SpiderWritingToDiskState(SpiderContext spiderContext, SpiderStartData crawlContext, File file) {
		super(spiderContext, "SpiderWritingToDiskState", MemoryMonitoringStatus.DISABLED);
		this.file = file;
		this.crawlContext = crawlContext;

		results = spider.getSpiderListener();

		saver = new CrawlSaver(results, new ExecutorCrawlSaveCallback(spider.getMainExecutor(), this),
				spiderContext.getSystemInfo().getApplicationBuild());
	}

	@Override
	public void onInit() {
		// The absolute path is whitelisted before the stream is opened.
		SFFileUtils.addToWhiteList(file.getAbsolutePath());
		try {
			saver.saveInBackground(crawlContext, new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			// A file that cannot be opened takes the same error path, which deletes the file,
			// reports the error and proceeds.
			onError(e);
		}
	}

	@Override
	public void onMemoryUsage(MemoryUsage event) {
		// Only memory events that the crawl's storage factory treats as enabled cancel the save.
		if (crawlContext.getScheduler().getCrawlResults().getStorageFactory().isSettingEnabled(event)) {
			saver.cancelUnspecified();
		}
	}

	@Override
	public void onError(Exception e) {
		logger.warn("Crawl save failed " + e.toString(), e);
		SFFileUtils.delete(file);
		ProjectName error = new ProjectName(e.toString());
		results.onSaveError(error);
		proceed();
	}

	@Override
	public void onComplete() {
		// The event carries whether URLs are still waiting, plus the file's absolute path and
		// parent directory.
		results.onSaveComplete(new SpiderErrorEvent(crawlContext.getStorage().hasWaitingUrls(),
				file.getAbsolutePath(), file.getParent()));
		proceed();
	}

	@Override
	public void onCancel(ReadCancelReason error) {
		if (error.isCancellable()) {
			results.onSaveCancelled();
		} else {
			ProjectName saveError = new ProjectName(error.getDetail());
			results.onSaveError(saveError);
		}
		SFFileUtils.delete(file);
		proceed();
	}

	/**
	 * Waiting URLs in the queue mean the crawl is left paused rather than idle.
	 */
	private void proceed() {
		if (crawlContext.getStorage().hasWaitingUrls()) {
			spider.setState(new SpiderPausedState(spider, crawlContext));
		} else {
			spider.setState(new CrawlIdleState(spider, crawlContext));
		}
	}

}
