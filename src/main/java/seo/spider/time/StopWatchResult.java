/*
 * Immutable breakdown of a millisecond duration into whole hours, minutes and seconds, plus total
 * seconds as a fraction.
 */
package seo.spider.time;

import java.io.Serializable;

public class StopWatchResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long mHours;
	private final long mMinutes;
	private final long mSeconds;
	private final long mDurationInMiliSeconds;
	private final double mTotalInSeconds;

	public StopWatchResult(final long miliSeconds) {
		mDurationInMiliSeconds = miliSeconds;

		// E.g. 3,723,500 ms gives 1 hr, 2 mins, 3 secs and 3723.5 total seconds; leftover
		// milliseconds show only in the total.
		mHours = miliSeconds / (1000 * 60 * 60);
		mMinutes = (miliSeconds % (1000 * 60 * 60)) / (1000 * 60);
		mSeconds = ((miliSeconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

		mTotalInSeconds = (double) miliSeconds / 1000;
	}

	public long getTotalInMilliSeconds() {
		return mDurationInMiliSeconds;
	}

	public double getTotalInSeconds() {
		return mTotalInSeconds;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return mHours + " hrs " + mMinutes + " mins " + mSeconds + " secs ("
				+ mDurationInMiliSeconds + ")";
	}
}
