/*
 * Drives loading of a saved project. onInit opens a SaveFileLoader on the file and starts it, and
 * the loader reports back through this state's Listener callbacks, delivered by an AsyncListener
 * on the spider's main executor. onContinueReadingFromDisk asks the loader to load more, and a
 * memory event that the storage factory treats as enabled aborts the load. Each ending (finished,
 * cancelled or failed) notifies the spider listener and then sets a new spider state.
 */
package seo.spider.spider;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import lombok.Lombok;
import seo.spider.util.events.MemoryUsage;
import uk.co.mivotor.seospider.persistence.AsyncListener;
import uk.co.mivotor.seospider.persistence.Listener;
import uk.co.mivotor.seospider.persistence.ProjectFileLoader;
import uk.co.mivotor.seospider.persistence.ReadCancelReason;
import uk.co.mivotor.seospider.persistence.ReadErrorData;
import uk.co.mivotor.seospider.persistence.SaveFileLoader;

public class SpiderReadingFromDiskState extends SpiderState implements Listener {
	
	private static final Logger logger = LogManager.getLogger(SpiderReadingFromDiskState.class.getName());


	/** Manages the loading of objects from disk */
	private SaveFileLoader loader;
	private SpiderReadFromDiskData readData;
	

	
	public SpiderReadingFromDiskState(SpiderContext spiderContext, SpiderReadFromDiskData readData) {
		super(spiderContext, "SpiderReadingFromDiskState", MemoryMonitoringStatus.ENABLED);
		this.readData = readData;
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public void onInit() {
		logger.info("storageMode: " + readData.getResults().getStorageFactory().getStorageMode());
		
		//we'll open stream to file and start the load
		
		try {
			// loader is assigned only here; if opening throws, the loader is never started and the
			// error path below moves the spider to SpiderNoDataIdleState.
			loader = openLoader();
			loader.start();
		} catch (UnsupportedProjectVersionException | IOException e1) {
			// Open failures reuse the onProgress error path with a ReadErrorData whose first
			// argument is null, so the listener gets a FileLoadError and the spider ends with no
			// data.
			onProgress(new ReadErrorData(null, e1));
		}
		
	}
	
	@Override
	public void onContinueReadingFromDisk() {
		loader.load();
	}
	
	@Override
	public void onMemoryUsage(MemoryUsage event) {
		
		if (readData.getResults().getStorageFactory().isSettingEnabled(event)) {
			loader.abortLowMemory();
		}
	}

	/**
	 * {@inheritDoc}
	 * @param isCancelled - if the load is cancelled
	 */
	@Override
	public void onFinished(SpiderStartData crawlContext, boolean isCancelled) {
	
		// The event carries the cancellation flag, the file's absolute path and its parent
		// directory.
		SpiderFailEvent event = new SpiderFailEvent(isCancelled, readData.getFile().getAbsolutePath(), readData.getFile().getParent());
		spider.getSpiderListener().onSpiderFailed(event);

		// A cancelled load leaves the spider paused on the given crawl context; otherwise it goes
		// to crawl idle on that context.
		if (isCancelled) {
			spider.setState(new SpiderPausedState(spider, crawlContext));
		} else {
			spider.setState(new CrawlIdleState(spider, crawlContext));
		}
	}
	

	@Override
	public void onStatus(ReadCancelReason error) {
		
		// Cancellable reasons are reported as a user cancel, others as a load error carrying the
		// reason's detail; in both cases the spider then has no data.
		if (error.isCancellable()) {
			spider.getSpiderListener().onLoadCancelled();
		} else {
			FileLoadError loadError = new FileLoadError(error.getDetail());
			spider.getSpiderListener().onLoadError(loadError);
		}

		spider.setState(new SpiderNoDataIdleState(spider));
	}

	@Override
	public void onProgress(ReadErrorData result) {
		logger.warn("Crawl loading failed " + result, result.getException());
		FileLoadError error = new FileLoadError(result);
		spider.getSpiderListener().onLoadError(error);

		spider.setState(new SpiderNoDataIdleState(spider));
	}

	/**
	 * Create and open project file loader
	 * @return the open loader
	 */
	private SaveFileLoader openLoader() throws UnsupportedProjectVersionException, IOException {
		
		try {
			// The stream opened on the file is handed to the loader, and the AsyncListener pairs
			// the main executor with this state so loader callbacks run on that executor.
			return ProjectFileLoader.load(spider.getSpiderListener(), new FileInputStream(readData.getFile()), readData.getConfig(),
					readData.getResults(), readData.getGoogleServices(), new AsyncListener(spider.getMainExecutor(), this));
		} catch (Throwable e) {
			// sneakyThrow throws the caught throwable unchanged without wrapping, so the declared
			// checked exceptions reach onInit's catch and anything else propagates out of onInit;
			// the throw keyword only satisfies the compiler.
			throw Lombok.sneakyThrow(e);
		}
	}

}
