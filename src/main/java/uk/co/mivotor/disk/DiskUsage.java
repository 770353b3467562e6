/*
 * Immutable pair of byte counts: bytes taken by the monitored directory and usable free space.
 * toString shows each one raw and as a readable size; only free space has a getter.
 */
package uk.co.mivotor.disk;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;

public class DiskUsage {

	private final long diskUsageBytes;
	private final long freeDiskSpaceBytes;

	public DiskUsage(long diskUsageBytes, long freeDiskSpaceBytes) {
		this.diskUsageBytes = diskUsageBytes;
		this.freeDiskSpaceBytes = freeDiskSpaceBytes;
	}

	public long getFreeDiskSpaceBytes() {
		return freeDiskSpaceBytes;
	}

	@Override
	public String toString() {
		return "DiskUsage [mDiskUsageBytes=" + diskUsageBytes + " (" + DigitalStorageConversions.getDisplaySize(diskUsageBytes)
				+ "), mFreeDiskSpaceBytes=" + freeDiskSpaceBytes + " (" + DigitalStorageConversions.getDisplaySize(freeDiskSpaceBytes) + ")]";
	}

}
