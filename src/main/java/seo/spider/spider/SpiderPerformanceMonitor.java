package seo.spider.spider;

import java.io.Serializable;
import java.util.LinkedList;

import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;

/**
 * Tracks crawl speed with one stopwatch. Each finished URL stores a stopwatch snapshot, and the
 * snapshots from the last 10 seconds give the current rate.
 */
public class SpiderPerformanceMonitor implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Times all URL's spidered
	 */
	private StopWatch mAverageStopWatch = new StopWatch();

	/**
	 * The complete total URLs spidered by the spider
	 */
	private int mTotalUrlsSpidered = 0;

	/**
	 * Stopwatch snapshots taken when each recent URL finished
	 */
	private LinkedList<StopWatchResult> mSamples = new LinkedList<>();

	@Deprecated
	private StopWatch mPerURLStopWatch;
	
	/**
	 * Starts as (0, 0), so getLastPerformanceUpdate never returns null before the first update.
	 */
	private SpiderPerformance mLastPerformanceUpdate = new SpiderPerformance(0, 0);

	public SpiderPerformanceMonitor() {
	}

	public void start() {
		mAverageStopWatch.start();
	}

	public void pause() {
		mAverageStopWatch.pause();
	}

	/**
	 * The sample is added before pruning, so the new snapshot is never pruned: its age is about
	 * zero.
	 */
	public void recordSample() {
		addSample();
		removeExpiredSamples();
	}

	public SpiderPerformance updatePerformance() {
		// Prune first so that a stall with no new samples still brings the current rate down as
		// old samples age out.
		removeExpiredSamples();
		double urlsPerSecond = calculateUrlsPerSecond();

		double sampleRate = calculateSampleRate();
		
		mLastPerformanceUpdate = new SpiderPerformance(urlsPerSecond, sampleRate);

		return mLastPerformanceUpdate;
	}

	/**
	 * Works out the rate as if one more URL had just finished, then restores the sample list and
	 * counter, leaving no trace. The saved copy replaces the original list.
	 */
	public double peekSampleRate() {
		LinkedList<StopWatchResult> saveSamples = new LinkedList<>(mSamples);
		int saveTotalUrlsSpidered = mTotalUrlsSpidered;

		addSample();
		removeExpiredSamples();

		double sampleRate = calculateSampleRate();

		mTotalUrlsSpidered = saveTotalUrlsSpidered;
		mSamples = saveSamples;

		return sampleRate;
	}

	public SpiderPerformance getLastPerformanceUpdate() {
		return mLastPerformanceUpdate;
	}

	private void addSample() {
		mTotalUrlsSpidered++;

		// add the latest point to the queue of points
		mSamples.addLast(mAverageStopWatch.getResult());
	}


	/**
	 * Removes any samples that are too old
	 */
	private void removeExpiredSamples() {
		// throw out all old samples
		final StopWatchResult currentTimeSnapshot = mAverageStopWatch.getResult();

		mSamples.removeIf(stopWatchResult -> isExpired(currentTimeSnapshot, stopWatchResult));
	}

	/**
	 * Checks if a give StopWatchResult is too old given the snapshot of the current stopwatch
	 * time.
	 */
	private static boolean isExpired(final StopWatchResult currentTimeSnapshot,
									 StopWatchResult stopWatchResult) {
		double totalInSeconds = currentTimeSnapshot.getTotalInSeconds();
		double sampleTotalInSeconds = stopWatchResult.getTotalInSeconds();

		// Strictly greater than 10 seconds. With the stopwatch at 25s, a sample taken at 15s is
		// kept and one taken at 14.9s is dropped.
		boolean expired = (totalInSeconds - sampleTotalInSeconds) > 10;

		return expired;
	}

	/**
	 * Calculates and returns the total/Average number of URLs per second spidered since the
	 * beginning of the spider (average StopWatch)
	 *
	 * @return the urls per second
	 */
	private double calculateUrlsPerSecond() {
		StopWatchResult currentResult = mAverageStopWatch.getResult();
		final double totalUrlSpiderered = (double) mTotalUrlsSpidered;
		final double totalTimeElapsed = currentResult.getTotalInSeconds();

		final double urlsPerSecond = totalUrlSpiderered/totalTimeElapsed;

		return urlsPerSecond;
	}
	
	private double getSampleTimeSeconds() {
		double totalInSeconds = mAverageStopWatch.getResult().getTotalInSeconds();
		// Early in a crawl the window is the elapsed time, not 10 seconds. For example, 8 samples
		// after 4s give 2 URLs/s rather than 0.8.
		double sampleTimeSeconds = Math.min(10, totalInSeconds);
		
		return sampleTimeSeconds;
	}

	/**
	 * Calculates the "Current" Urls per second since SpiderPerformanceMonitor#start was called
	 * but limited to a sliding window of 10 seconds to indicate current spider performance
	 */
	private double calculateSampleRate() {
		// length of the sampling window, at most 10 seconds
		double sampleTimeSeconds = getSampleTimeSeconds();

		final double sampleTime = sampleTimeSeconds;
		final double numSamples = mSamples.size();

		final double sampleRate = numSamples/sampleTime;

		return sampleRate;
	}


	public StopWatchResult getAverageResult() {
		return mAverageStopWatch.getResult();
	}

	@Override
	public String toString() {
		String result = "sample time: " + getSampleTimeSeconds() + " total: " + mAverageStopWatch.getResult().getTotalInSeconds();
		result += " sample size: " + mSamples.size();
		return result;
	}
}
