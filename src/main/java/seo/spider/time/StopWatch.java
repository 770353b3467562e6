/*
 * Measures elapsed wall-clock time that can be paused: start marks a start time, pause banks the
 * time since then into a running total, and getResult adds the live interval unless paused. To
 * resume after a pause, call start again.
 */
package seo.spider.time;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StopWatch implements Serializable {
	private static final Logger logger = LogManager.getLogger(StopWatch.class
			.getName());

	private static final long serialVersionUID = 1L;

	private long mStartTime = 0;
	private long mPreviouslyElapsedTime = 0;
	/**
	 * Transient, so a deserialized watch reads as running, and getResult then adds the time since
	 * the stored start.
	 */
	private transient boolean mPaused = false;

	public void start() {
		mStartTime = System.currentTimeMillis();
		mPaused = false;
	}

	public void pause() {
		final long endTime = System.currentTimeMillis();
		final long elapsedTime = endTime - mStartTime;

		mPreviouslyElapsedTime = mPreviouslyElapsedTime + elapsedTime;
		mPaused = true;
	}

	public StopWatchResult getResult() {
		final long endTime = System.currentTimeMillis();
		// A clock that went backwards is only logged; the interval below is clamped to zero.
		if (endTime < mStartTime) {
			StringBuilder sbBuffer = new StringBuilder();
			sbBuffer.append("negative time drift, endTime = ").append(endTime).append(", startTime = ").append(mStartTime);

			logger.warn(sbBuffer.toString());
		}

		// E.g. a start at 1000 ms, a prior total of 500 and a current time of 1300 give 300 + 500
		// = 800 ms.
		final long elapsedTime = mPaused ? 0 : Math.max(0, endTime - mStartTime);

		final StopWatchResult result = new StopWatchResult(elapsedTime + mPreviouslyElapsedTime);

		return result;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sbBuffer = new StringBuilder();
		sbBuffer.append("StopWatch [mPreviouslyElapsedTime=");
		sbBuffer.append(mPreviouslyElapsedTime);
		sbBuffer.append(", mStartTime=");
		sbBuffer.append(mStartTime);
		sbBuffer.append("]");

		return sbBuffer.toString();
	}

}
