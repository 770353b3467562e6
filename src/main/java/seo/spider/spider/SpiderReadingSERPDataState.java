/*
 * Imports parsed SERP lines into the results as synthetic pages: each task turns one line into a
 * MemorySpiderUrl marked internal, 200 and text/html, carrying the line's title and a description
 * meta tag, and hands it to the results in IMPORT mode. processNextLines reschedules itself on the
 * main executor until the index reaches the line count, then reports completion and moves to
 * SpiderSERPIdleState. onStop only sets a flag; the next task sees it and parks the index and
 * stopwatch in the paused state.
 */
package seo.spider.spider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.io.SerpFileLine;
import seo.spider.results.ProcessMode;
import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;

/**
 * Imports SERP lines one per task on the command executor, so that a stop request is seen between
 * lines.
 */
public class SpiderReadingSERPDataState extends SpiderState {
	
	private static final Logger logger = LogManager.getLogger(SpiderReadingSERPDataState.class.getName());
	
	private final SpiderSERPData serpData;
	/**
	 * Index of the next line to import; starts at 0 or at the resumed value and equals the line
	 * count when done.
	 */
	private int lineIndex;
	/**
	 * Checked only at the start of processNextLines, so the line being processed when onStop runs
	 * still completes.
	 */
	private boolean paused;
	private StopWatch stopWatch;

	
	public SpiderReadingSERPDataState(SpiderContext spiderContext, SpiderSERPData serpData) {
		this(spiderContext, serpData, 0, new StopWatch());
	}
	
	public SpiderReadingSERPDataState(SpiderContext spiderContext, SpiderSERPData serpData, int lineIndex, StopWatch stopWatch) {
		super(spiderContext, "SpiderReadingSERPDataState", MemoryMonitoringStatus.ENABLED);
		this.serpData = serpData;
		this.lineIndex = lineIndex;
		this.paused = false;
		this.stopWatch = stopWatch;
		// start() is called on every construction, including a resume that passes in a paused
		// stopwatch.
		this.stopWatch.start();
	}
	

	@Override
	public void onInit() {
		serpData.getResults().notifyStart();
		processNextLines();
	}
	
	@Override
	public void onStop() {
		paused = true;
		serpData.getResults().notifyStop();
	}


	public void processNextLines() {
		if (paused) {
			stopWatch.pause();
			spider.setState(new SpiderReadingSERPDataPausedState(spider, serpData, lineIndex, stopWatch));
		} else {
			// Logged only when the index is 0, which means the first task of a fresh import.
			if (lineIndex == 0) {
				logger.info("Starting to analyse " + serpData.getSerpLines().size() + " lines of SERP data");
			}
			processBatch();
			// Exact equality works because processBatch never moves the index past the size; with
			// an empty list processBatch does nothing and the import completes on the first task.
			if (lineIndex == serpData.getSerpLines().size()) {
				logger.info("Completed reading " + lineIndex + " lines of SERP data " + stopWatch.getResult().toString());
				spider.getSpiderListener().onReadComplete();
				spider.setState(new SpiderSERPIdleState(spider, serpData));
				spider.getSpiderListener().onDone();
			} else {
				// schedule the next task
				scheduleNext();
			}
		}
	}

	private void scheduleNext() {
		spider.getMainExecutor().execute(this::processNextLines);
	}
	

	private void processBatch() {
		int batchEnd = lineIndex + 1;
		while (lineIndex < batchEnd && lineIndex < serpData.getSerpLines().size()) {
			SerpFileLine line = serpData.getSerpLines().get(lineIndex);
			MemorySpiderUrl data = new MemorySpiderUrl(line.getUrl());
			data.setInternal(true);
			data.setResponseCode(200);
			data.setContentType("text/html");
			data.addTitle(line.getTitle());
			data.addMetaTag(new MetaTag("description", line.getDescription()));
			serpData.getResults().processUrl(serpData.getResults().createRecord(data), ProcessMode.IMPORT);
			// Called before the increment, so the count includes the line just imported.
			updateProgress();
			lineIndex++;
		}
	}
	
	private void updateProgress() {
		// update progress
		int urlsCrawled = lineIndex + 1;
		SpiderProgress progress = new SpiderProgress(urlsCrawled, 
		        0,
		        serpData.getSerpLines().size() - urlsCrawled);
		spider.getSpiderListener().onProgress(progress);
	}

}
