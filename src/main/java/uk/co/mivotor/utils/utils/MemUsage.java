/*
 * Reports JVM heap figures from Runtime in whole megabytes, plus a summary string that adds the
 * physical memory size.
 */
package uk.co.mivotor.utils.utils;

public class MemUsage {

	private MemUsage() {}


	public static long getUsedMB() {
			Runtime runtime = Runtime.getRuntime();
			final long MB = 1024 * 1024;
			// Used heap is allocated minus free, and integer division drops any part of a
			// megabyte.
			return (runtime.totalMemory() - runtime.freeMemory()) / MB;
	}


	public static long getMaxMB() {
		Runtime runtime = Runtime.getRuntime();
		final long MB = 1024 * 1024;
		return runtime.maxMemory() / MB;
	}


	public static int getPercentMemUsage() {
		// Works from the already truncated megabyte values: 300 used of 1024 max gives 29.
		double used = getUsedMB();
		double max = getMaxMB();
		double percent = (used / max) * 100;
		return (int) percent;
	}


	public static String getApplicationMemoryUsage() {
		Runtime runtime = Runtime.getRuntime();
		long freeMemory = runtime.freeMemory() / (1024 * 1024);
		long totalMemory = runtime.totalMemory() / (1024 * 1024);
		return "Physical=" + PhysicalMemoryInfo.getPhysicalMemoryGB() + "GB, Used="
				+ getUsedMB() + "MB, Free=" + freeMemory
				+ "MB, Total=" + totalMemory + "MB, Max="
				+ getMaxMB() + "MB, Using "
				+ MemUsage.getPercentMemUsage() + "%";
	}
}
