/*
 * Callback that receives each DiskUsage measurement and can be written as a lambda.
 */
package uk.co.mivotor.disk;

@FunctionalInterface
public interface DiskUsageListener {
	void onDiskUsage(DiskUsage usage);
}
