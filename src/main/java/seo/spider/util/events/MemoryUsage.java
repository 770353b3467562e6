/*
 * Immutable snapshot of a current and a peak memory percentage for MemoryUsageListener; only the
 * current value has a getter, and the peak appears only in toString.
 */
package seo.spider.util.events;

public class MemoryUsage {

	private final int memoryUsage;
	private final int peakMemoryUsage;

	public MemoryUsage(int memoryUsage, int peakMemoryUsage) {
		this.memoryUsage = memoryUsage;
		this.peakMemoryUsage = peakMemoryUsage;
	}

	public int getMemoryUsage() {
		return memoryUsage;
	}

	@Override
	public String toString() {
		return "MemoryUsage [mMemoryUsage=" + memoryUsage + "%, mPeakMemoryUsage=" + peakMemoryUsage
				+ "%]";
	}

}
