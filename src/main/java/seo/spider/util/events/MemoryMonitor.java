/*
 * Samples heap usage as a percentage every 500 ms on a single named scheduler thread, and after
 * each sample reports two figures to a MemoryUsageListener: the usage seen after the last apparent
 * garbage collection, and the highest such value. A reading lower than the one before is taken as
 * a sign that collection happened, so the post-collection figures change only when usage drops.
 * start() resets the counters and creates the scheduler only when none exists. stop() shuts the
 * scheduler down and closes the CSV trace file that start() opens when trace logging is enabled.
 */
package seo.spider.util.events;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.AppDataLocations;

import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.MemUsage;

public class MemoryMonitor {
	private static final Logger logger = LogManager.getLogger(MemoryMonitor.class);
	/**
	 * Receives a MemoryUsage on the scheduler thread after every sample.
	 */
	private final MemoryUsageListener listener;
	/**
	 * Null while stopped; start() treats null as not running and stop() sets it back to null, so
	 * the monitor can be started again.
	 */
	private ScheduledExecutorService scheduler;
	private int gcCurrentMemoryUsage = 0; //memory usage as reported after last completed GC run

	// There was a read of lower memory after last read
	// Could be GC has occurred a percentUsed is now lower
	// Could be a large section of memory was freed and then all allocated again
	private int gcLastMemoryUsage = 0;

	private int gcPeakUsage = 0; // peak after GC - max level of percentUsed just after Garbage Collection completed
	private int peakUsage = 0; // max level ever registered of percentUsed
	/**
	 * Non-null only while a trace CSV is open; sample() writes one row to it per tick.
	 */
	private PrintWriter csvWriter;
	/**
	 * Tick number for the first CSV column; it goes up only when a row is written.
	 */
	private int sampleCount = 0;

	public MemoryMonitor(MemoryUsageListener listener) {
		this.listener = listener;
	}

	/**
	 * A second call while running keeps the one existing schedule; the first sample runs at once
	 * because the initial delay is 0.
	 */
	public void start() {
		if (scheduler == null) {
			// Counters are reset before the first sample so that peaks from an earlier run don't
			// carry over.
			resetCounters();
			scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("MemoryMonitor"));
			scheduler.scheduleAtFixedRate(this::sample, 0, 500, TimeUnit.MILLISECONDS);
		}
		// Trace logging also turns on a dump of every sample to mem_stats.csv.
		if(logger.isTraceEnabled()) {
			openCsvWriter();
		}
	}

	/**
	 * shutdown() lets a sample that is already running finish but schedules no more; flush then
	 * close writes out the rows still held in the buffered stream.
	 */
	public void stop() {
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
		if(csvWriter != null) {
			csvWriter.flush();
			csvWriter.close();
			csvWriter = null;
		}
	}

	@Override
	public String toString() {
		return "MemoryMonitor [mGcCurrentMemoryUsage=" + gcCurrentMemoryUsage + "%, mGcLastReadMemUsage="
				+ gcLastMemoryUsage + "%, mGcPeakUsage=" + gcPeakUsage + "%, mPeakUsage=" + peakUsage
				+ "%]";
	}

	private void resetCounters() {
		gcCurrentMemoryUsage = 0;
		gcLastMemoryUsage = 0;
		gcPeakUsage = 0;
		peakUsage = 0;
		sampleCount = 0;
	}

	/**
	 * Example: readings 40, 55, 30, 45 give peakUsage 55; only the drop to 30 counts as a
	 * collection, so gcCurrentMemoryUsage and gcPeakUsage become 30, and the following 45 leaves
	 * both alone. Until the first drop, both reported values stay 0.
	 */
	private void sample() {
		final int percentMemUsage = MemUsage.getPercentMemUsage();
		peakUsage = Math.max(peakUsage, percentMemUsage);
		final boolean hasGarbageCollected = percentMemUsage < gcLastMemoryUsage;
		if (hasGarbageCollected) {
			gcCurrentMemoryUsage = percentMemUsage;
			gcPeakUsage = Math.max(gcPeakUsage, percentMemUsage);
		}
		// Stored after the comparison so the next tick compares against this reading.
		gcLastMemoryUsage = percentMemUsage;
		// The supplier form builds the message only when debug is enabled.
		logger.debug(() -> "currentMemUsage: " + percentMemUsage + "\u0025, mPeakUsage: " + peakUsage
				+ "\u0025, hasGarbageCollected: " + hasGarbageCollected + ", mGcCurrentMemoryUsage:" + gcCurrentMemoryUsage
				+ "\u0025, mGcLastReadMemUsage:" + gcLastMemoryUsage + "\u0025, mGcPeakUsage: "
				+ gcPeakUsage + "\u0025");
		if(csvWriter != null) {
			csvWriter.println(sampleCount++ + "," + percentMemUsage + "," + peakUsage + "," + gcCurrentMemoryUsage + "," + gcPeakUsage);
		}
		// The listener gets the post-collection figures, not the raw reading.
		listener.onMemoryUsage(new MemoryUsage(gcCurrentMemoryUsage, gcPeakUsage));
	}

	/**
	 * The FileOutputStream truncates any existing file; if the file can't be created the error is
	 * logged, csvWriter stays null and sampling goes on without CSV output.
	 */
	private void openCsvWriter() {
		String path = AppDataLocations.getHomeDataFolder() + File.separator + "mem_stats.csv";
		try {
			csvWriter = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(new File(path)))));
			csvWriter.println("tick,current,peak,gcCurrent,gcPeak");
		} catch (FileNotFoundException ex) {
			logger.error("Failed to create csv stats writer " + ex, ex);
		}
	}
}
