/*
 * Immutable, serializable pair of crawl rates in URLs per second. One is the average over the
 * whole crawl, the other the rate over a recent window of at most ten seconds.
 */
package seo.spider.spider;

import java.io.Serializable;

import uk.co.mivotor.utils.utils.NumberFormat;

public class SpiderPerformance implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private final double mAverageUrlsPerSecond;
	private final double mCurrentUrlsPerSecond;
	
	public SpiderPerformance(double averageUrlsPerSecond, double currentUrlsPerSecond) {
		this.mAverageUrlsPerSecond = averageUrlsPerSecond;
		this.mCurrentUrlsPerSecond = currentUrlsPerSecond;
	}

	public double getAverageUrlsPerSecond() {
		return mAverageUrlsPerSecond;
	}

	public double getCurrentUrlsPerSecond() {
		return mCurrentUrlsPerSecond;
	}

	@Override
	public String toString() {
		// Formats both rates to two decimals for logging.
		return "SpiderPerformance [mAverageUrlsPerSecond=" + NumberFormat.USER_TWO_DEC.format(mAverageUrlsPerSecond) 
				+ ", mCurrentUrlsPerSecond=" + NumberFormat.USER_TWO_DEC.format(mCurrentUrlsPerSecond) + "]";
	}
	
	

}
