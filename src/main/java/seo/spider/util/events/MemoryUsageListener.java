/*
 * Single-method callback that receives each MemoryUsage snapshot and can be written as a lambda.
 */
package seo.spider.util.events;

@FunctionalInterface
public interface MemoryUsageListener {
	/**
	 * Memory Percent used
	 */
	void onMemoryUsage(MemoryUsage memoryUsage);
}
